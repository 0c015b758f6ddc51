package com.galmetra.lib.base.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

/**
 * Writes and reads the network logs.
 */
@Dao
interface NetworkLocalLogDao {

    @Insert
    fun insertNetworkLocalLog(log: NetworkLocalLogBean): Long

    /**
     * Every network log, the newest first.
     */
    @Query("SELECT * FROM network_local_log ORDER BY id DESC")
    suspend fun queryAllNetworkLocalLog(): List<NetworkLocalLogBean>
}
