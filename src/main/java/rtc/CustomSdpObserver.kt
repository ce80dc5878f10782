/*
 * Writes the four SdpObserver results to the log. Successes go to debug level, with the created
 * description's type; failures go to error level, with the error text. A subclass that overrides
 * one result loses its log line unless it calls super.
 */
package rtc

import android.util.Log
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription

/**
 * Logs each session-description result under [tag]; callers override the results they act on.
 */
open class CustomSdpObserver(private val tag: String) : SdpObserver {
    override fun onCreateSuccess(sessionDescription: SessionDescription) {
        Log.d(tag, "onCreateSuccess: ${sessionDescription.type}")
    }

    override fun onSetSuccess() {
        Log.d(tag, "onSetSuccess")
    }

    override fun onCreateFailure(error: String) {
        Log.e(tag, "onCreateFailure: $error")
    }

    override fun onSetFailure(error: String) {
        Log.e(tag, "onSetFailure: $error")
    }
}
