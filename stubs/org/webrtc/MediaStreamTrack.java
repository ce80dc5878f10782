/* Stand-in for the WebRTC media engine (org.webrtc), which has no JVM build: the members the app calls, no real media. */
package org.webrtc;

public abstract class MediaStreamTrack {
    private final String id;

    MediaStreamTrack(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    public abstract String kind();
}
