/*
 * Answers component calls sent to name_course. One action opens the my courses screen and replies
 * at once. Another stores a study log on an IO coroutine and replies only after the log is stored.
 * Any other action name gets the unsupported-action error.
 */
package com.galmetra.biz.course

import android.content.Intent
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponent
import com.galmetra.biz.course.ui.MyCourseActivity
import com.galmetra.lib.base.utils.CCUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The course module's component (name_course): opens my courses (SELECT_TYPE picks the page) and
 * stores study logs, answering once the log is stored.
 */
class BizCourseComponent : IComponent {

    override fun getName(): String = "name_course"

    override fun onCall(cc: CC): Boolean {
        when (cc.actionName) {
            "action_course_intent_my_course_activity" -> {
                // SELECT_TYPE may arrive as any Number and is narrowed to Int. When the parameter
                // is missing, the extra is left off the intent.
                val intent = Intent(cc.context, MyCourseActivity::class.java)
                (cc.getParamItem("SELECT_TYPE") as Number?)?.toInt()?.let { intent.putExtra("SELECT_TYPE", it) }
                if (CCUtils.checkContextInstanceOfActivity(cc)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                cc.context.startActivity(intent)
                CC.sendCCResult(cc.callId, CCResult.success())
                return false
            }

            "action_course_save_study_log" -> {
                GlobalScope.launch(Dispatchers.IO) {
                    saveStudyLog(cc)
                    CC.sendCCResult(cc.callId, CCResult.success())
                }
                // Returning true keeps the call open until the coroutine sends its result; the
                // other branches have already sent theirs and return false.
                return true
            }
        }
        CC.sendCCResult(cc.callId, CCResult.errorUnsupportedActionName())
        return false
    }
}
