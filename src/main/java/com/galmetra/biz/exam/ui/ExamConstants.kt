/*
 * Names the submission-method key and its two values, active and passive.
 */
package com.galmetra.biz.exam.ui

object ExamConstants {
    /**
     * 提交方式
     */
    const val KEY_SUBMITMETHOD = "submitMethod"

    /**
     * 主动提交
     */
    const val FIELD_ACTIVE = "active"

    /**
     * 被动提交
     */
    const val FIELD_PASSIVE = "passive"
}
