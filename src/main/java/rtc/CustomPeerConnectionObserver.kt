/*
 * Implements two PeerConnection.Observer callbacks: it logs the candidate's SDP text for a new
 * candidate and logs the event for an added stream. A subclass that overrides either one and still
 * wants the log line must call super.
 */
package rtc

import android.util.Log
import org.webrtc.IceCandidate
import org.webrtc.MediaStream
import org.webrtc.PeerConnection

/**
 * Logs each peer-connection event under [tag]; callers override the events they act on.
 */
open class CustomPeerConnectionObserver(private val tag: String) : PeerConnection.Observer {
    override fun onIceCandidate(iceCandidate: IceCandidate) {
        Log.d(tag, "onIceCandidate: ${iceCandidate.sdp}")
    }

    override fun onAddStream(mediaStream: MediaStream) {
        Log.d(tag, "onAddStream")
    }
}
