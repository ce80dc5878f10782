/* Stand-in for the WebRTC media engine (org.webrtc), which has no JVM build: the members the app calls, no real media. */
package org.webrtc;

public class EglBase {
    public interface Context {}

    private final Context context = new Context() {};

    public static EglBase create() {
        // No EGL context is made in this stub.
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }

    public void release() {}
}
