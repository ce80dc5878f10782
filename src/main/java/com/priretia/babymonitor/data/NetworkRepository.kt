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
            // Check internet access by opening a TCP connection to a public DNS server.
            val socket = Socket()
            val socketAddress = InetSocketAddress("8.8.8.8", 53) // Google's public DNS on port 53
            socket.connect(socketAddress, 1000) // 1000ms timeout for connection
            socket.close()
            Log.i(tagFor(), "isConnectedToInternet true")
            true // If connection succeeds, there is internet access
        } catch (e: IOException) {
            Log.i(tagFor(), "isConnectedToInternet false")
            false // Connection failed, no internet access
        }
    }

}
