/* Stand-in for the WebRTC media engine (org.webrtc), which has no JVM build: the members the app calls, no real media. */
package org.webrtc;

public interface CapturerObserver {
    void onCapturerStarted(boolean success);

    /**
     * Takes no frame here, unlike WebRTC, which passes a VideoFrame.
     */
    void onFrameCaptured();
}
