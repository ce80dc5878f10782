/*
 * Describes one camera by its passcode, display name and icon, and builds from these a local image
 * path and viewer query strings. getSignedViewerUrl adds a timestamp, a digest, a version and the
 * locale to the query from getViewerUrl.
 */
package com.priretia.babymonitor.model

import android.content.Context
import android.os.Environment
import com.priretia.babymonitor.AppUtils
import com.priretia.babymonitor.MyApp
import java.io.File
import java.io.Serializable

/**
 * Instances are Serializable, and lastAccessAt is the only mutable field; it defaults to the time
 * of construction.
 */
data class CctvCamera(
    val cctvPasscode: String,
    val name: String,
    val icon: String,
    var lastAccessAt: Long = System.currentTimeMillis()
) : Serializable {

    fun getImageFilePath(): String {
        val fileSeparator: String = File.separator
        // The folder is created on first use; mkdir's result is not checked, so the path is
        // returned either way.
        val cctvFileFolder = File(Environment.getExternalStorageDirectory().toString() + fileSeparator + "BabyMonitorCctvCamera")
        if (!cctvFileFolder.exists()) {
            cctvFileFolder.mkdir()
        }
        return cctvFileFolder.toString() + fileSeparator + "$cctvPasscode.jpg"
    }

    fun getViewerUrl(): String {
        return "${MyApp.VIEWER_URL_PREFIX}?c=$cctvPasscode&n=$name&i=$icon"
    }

    fun getSignedViewerUrl(context: Context): String {
        // This is a millisecond count, and the same string is used both for hashing and for the t
        // parameter.
        val unixTimestamp = System.currentTimeMillis().toString()
        val secretKey = "SIGNING_SECRET_PLACEHOLDER"
        // Signature over the shared secret, the passcode and the timestamp
        val source = secretKey + cctvPasscode + unixTimestamp
        val cryptoSignature = AppUtils.sha512Hex(source)

        val currentLocale = AppUtils.getCurrentLocale(context)
        return "${getViewerUrl()}&t=${unixTimestamp}&h=${cryptoSignature}&v=3.7.1&l=${currentLocale}"
    }

    companion object

}
