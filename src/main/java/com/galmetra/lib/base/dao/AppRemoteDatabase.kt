package com.galmetra.lib.base.dao

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.blankj.utilcode.util.Utils

/**
 * The app's database of records kept for the server (course study logs), one instance per process.
 */
@Database(entities = [CourseStudyLogBean::class], version = 1, exportSchema = false)
abstract class AppRemoteDatabase : RoomDatabase() {

    abstract val courseStudyLogDao: CourseStudyLogDao

    companion object {
        @Volatile
        private var instance: AppRemoteDatabase? = null

        fun getInstance(): AppRemoteDatabase = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(Utils.getApp(), AppRemoteDatabase::class.java, "app_remote.db")
                .build().also { instance = it }
        }
    }
}
