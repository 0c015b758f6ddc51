/*
 * Each call builds a new service on the current base URL through RetrofitManager.
 */
package com.galmetra.lib.base.net

object ServiceManager {

    fun <T> getService(service: Class<T>): T = RetrofitManager.createApiService(service)
}
