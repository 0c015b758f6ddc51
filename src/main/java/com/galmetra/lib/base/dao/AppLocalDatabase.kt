package com.galmetra.lib.base.dao

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.blankj.utilcode.util.Utils

/**
 * The app's database of records kept on the device only (network logs), one instance per process.
 */
@Database(entities = [NetworkLocalLogBean::class], version = 1, exportSchema = false)
abstract class AppLocalDatabase : RoomDatabase() {

    abstract val networkLocalLogDao: NetworkLocalLogDao

    companion object {
        @Volatile
        private var instance: AppLocalDatabase? = null

        fun getInstance(): AppLocalDatabase = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(Utils.getApp(), AppLocalDatabase::class.java, "app_local.db")
                .build().also { instance = it }
        }
    }
}
