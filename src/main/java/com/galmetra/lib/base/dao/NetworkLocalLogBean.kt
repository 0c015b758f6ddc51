package com.galmetra.lib.base.dao

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One request of the app's HTTP client and what came back, as the client records it; errorMsg
 * reads "null" when the exchange did not fail. id is given by the database.
 */
@Entity(tableName = "network_local_log")
data class NetworkLocalLogBean(
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0,
    var traceId: String = "",
    var requestMethod: String = "",
    var url: String = "",
    var requestHeaders: String = "",
    var requestBody: String = "",
    var responseBody: String = "",
    var errorMsg: String = "",
    var timestamp: Long = System.currentTimeMillis()
)
