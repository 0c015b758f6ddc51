package com.galmetra.lib.base.constant

object LoginBizConstant {

    /**
     * The two uses of the link-mobile screen, by the value passed in its data bundle.
     */
    enum class ModifyActivityType(val value: Int) {
        ACTIVITY_ME_LINK_MOBILE_TYPE(0),
        ACTIVITY_SMS_CODE_SIGN_IN_TYPE(1)
    }
}
