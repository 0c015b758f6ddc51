package com.galmetra.test

import com.galmetra.lib.base.api.UrlConstant
import com.galmetra.lib.base.constant.AppEnvConstants
import java.net.ServerSocket
import java.net.Socket

/**
 * Runs [block] with the backend stand-in (stubs/server/BackendServer.java) started on a free port
 * and the app's base URLs pointing at it.
 */
fun <T> withBackendStandIn(block: () -> T): T {
    val port = ServerSocket(0).use { it.localPort }
    val server = ProcessBuilder("java", "stubs/server/BackendServer.java", "$port").inheritIO().start()
    try {
        val end = System.currentTimeMillis() + 60_000
        while (runCatching { Socket("localhost", port).close() }.isFailure && System.currentTimeMillis() < end) Thread.sleep(100)
        AppEnvConstants.host = "localhost:$port"
        UrlConstant.BASE_URL = AppEnvConstants.host_header + AppEnvConstants.host
        UrlConstant.WEB_BASE_URL = UrlConstant.BASE_URL
        return block()
    } finally {
        server.destroy()
    }
}
