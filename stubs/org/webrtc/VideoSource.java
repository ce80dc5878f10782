/* Stand-in for the WebRTC media engine (org.webrtc), which has no JVM build: the members the app calls, no real media. */
package org.webrtc;

public class VideoSource {
    VideoSource() {}

    public CapturerObserver getCapturerObserver() {
        // This observer drops every frame; the real one passes frames to the source.
        return new CapturerObserver() {
            @Override
            public void onCapturerStarted(boolean success) {}

            @Override
            public void onFrameCaptured() {}
        };
    }

    public void dispose() {}
}
