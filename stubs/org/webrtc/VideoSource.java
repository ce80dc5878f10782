/* Stand-in for the WebRTC media engine (org.webrtc), which has no JVM build: the members the app calls, no real media. */
package org.webrtc;

public class VideoSource {
    private final boolean isScreencast;
    /** Counts the frames that a started capturer delivers. */
    int frames;

    VideoSource(boolean isScreencast) {
        this.isScreencast = isScreencast;
    }

    public CapturerObserver getCapturerObserver() {
        return new CapturerObserver() {
            @Override
            public void onCapturerStarted(boolean success) {}

            @Override
            public void onFrameCaptured() {
                frames++;
            }
        };
    }
}
