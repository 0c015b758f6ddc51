/*
 * Inserts a course study log from a coroutine and returns its new row id.
 */
package com.galmetra.lib.base.dao

import androidx.room.Dao
import androidx.room.Insert

/**
 * Writes course study logs.
 */
@Dao
interface CourseStudyLogDao {

    @Insert
    suspend fun insertCourseStudyLog(log: CourseStudyLogBean): Long
}
