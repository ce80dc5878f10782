/* Stand-in for the WebRTC media engine (org.webrtc), which has no JVM build: the members the app calls, no real media. */
package org.webrtc;

public class SurfaceTextureHelper {
    private SurfaceTextureHelper() {}

    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        // This create starts no thread and always returns a helper; the real one starts a thread
        // with the given name.
        return new SurfaceTextureHelper();
    }

    public void dispose() {}
}
