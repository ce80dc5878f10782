package com.priretia.babymonitor.data

import android.util.Log
import app.util.tagFor
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NetworkRepository {
    /**
     * A blocking socket call, so it runs on the IO dispatcher. It only shows that this one address
     * is reachable.
     */
    suspend fun isConnectedToInternet(): Boolean = withContext(Dispatchers.IO) {
        try {
            // Check internet access by opening a TCP connection to a public DNS server, unless the
            // settings below point the check elsewhere.
            val socket = Socket()
            val socketAddress = InetSocketAddress(
                System.getProperty(CHECK_HOST_SETTING, "8.8.8.8"), // Google's public DNS on port 53
                System.getProperty(CHECK_PORT_SETTING, "53").toInt()
            )
            socket.connect(socketAddress, 1000) // 1000ms timeout for connection
            socket.close()
            Log.i(tagFor(), "isConnectedToInternet true")
            true // If connection succeeds, there is internet access
        } catch (e: IOException) {
            Log.i(tagFor(), "isConnectedToInternet false")
            false // Connection failed, no internet access
        }
    }

    companion object {
        /** System properties that override the address the connectivity check connects to. */
        const val CHECK_HOST_SETTING = "babymonitor.connectivityCheckHost"
        const val CHECK_PORT_SETTING = "babymonitor.connectivityCheckPort"
    }
}
