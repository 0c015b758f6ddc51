/*
 * Stand-in for the CC component bus: the result of a component call.
 */
package com.billy.cc.core.component

class CCResult private constructor(
    val code: Int,
    val errorMessage: String?,
    private val data: Map<String, Any?>
) {
    val isSuccess: Boolean get() = code == CODE_SUCCESS

    @Suppress("UNCHECKED_CAST")
    fun <T> getDataItemWithNoKey(): T = data[KEY_NO_KEY] as T

    override fun toString() = "CCResult(code=$code, errorMessage=$errorMessage, data=$data)"

    companion object {
        const val CODE_SUCCESS = 0
        const val CODE_ERROR_NO_COMPONENT_FOUND = -5
        const val CODE_ERROR_UNSUPPORTED_ACTION_NAME = -12
        const val CODE_ERROR_CALLBACK_NOT_INVOKED = -10
        const val CODE_ERROR_BUSINESS = 1
        internal const val KEY_NO_KEY = "<no-key>"

        @JvmStatic
        fun success(): CCResult = CCResult(CODE_SUCCESS, null, emptyMap())

        @JvmStatic
        fun successWithNoKey(value: Any?): CCResult = CCResult(CODE_SUCCESS, null, mapOf(KEY_NO_KEY to value))

        @JvmStatic
        fun errorUnsupportedActionName(): CCResult =
            error(CODE_ERROR_UNSUPPORTED_ACTION_NAME, "unsupported action name")

        /**
         * A failure that the component reports with its own message.
         */
        @JvmStatic
        fun error(message: String?): CCResult = error(CODE_ERROR_BUSINESS, message.orEmpty())

        internal fun error(code: Int, message: String): CCResult = CCResult(code, message, emptyMap())
    }
}
