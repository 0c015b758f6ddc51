package com.galmetra.lib.base.dao

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One study log of a course, as the course component receives it (JSON) and stores it; id is given
 * by the database.
 */
@Entity(tableName = "course_study_log")
data class CourseStudyLogBean(
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0,
    var courseId: String = "",
    var resourceId: String = "",
    var studyTime: Long = 0,
    var createTime: Long = System.currentTimeMillis()
)
