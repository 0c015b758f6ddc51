/*
 * Shows each plan course's name, its required or elective type and its study status, compared
 * against the constants of TaskStudyPlansDetailActivity.
 */
package com.galmetra.biz.task.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galmetra.biz.task.R
import com.galmetra.biz.task.mvp.model.bean.IssuedCoursesBean
import com.galmetra.biz.task.ui.TaskStudyPlansDetailActivity

class TaskIssuedCoursesAdapter(data: MutableList<IssuedCoursesBean>) :
    BaseQuickAdapter<IssuedCoursesBean, BaseViewHolder>(R.layout.biz_task_issued_courses_item, data) {

    override fun convert(holder: BaseViewHolder, item: IssuedCoursesBean) {
        holder.setText(R.id.tvTaskIssuedCourseName, item.courseName)
        holder.setText(
            R.id.tvTaskIssuedCourseType,
            if (item.studyType == TaskStudyPlansDetailActivity.MUST) R.string.biz_task_course_must else R.string.biz_task_course_selective
        )
        holder.setText(
            R.id.tvTaskIssuedCourseStatus,
            when (item.completeStatus) {
                // Any status other than COMPLETED or STUDYING, unknown or empty values included,
                // shows as not studied.
                TaskStudyPlansDetailActivity.COMPLETED -> R.string.biz_task_status_completed
                TaskStudyPlansDetailActivity.STUDYING -> R.string.biz_task_status_studying
                else -> R.string.biz_task_status_not_study
            }
        )
    }
}
