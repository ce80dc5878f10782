/* Stand-in for the WebRTC media engine (org.webrtc), which has no JVM build: the members the app calls, no real media. */
package org.webrtc;

import android.hardware.Camera;

/** Lists the device's cameras through android.hardware.Camera; its capturers report one frame when started. */
public class Camera1Enumerator implements CameraEnumerator {
    public Camera1Enumerator(boolean captureToTexture) {}

    @Override
    public String[] getDeviceNames() {
        String[] names = new String[Camera.getNumberOfCameras()];
        for (int i = 0; i < names.length; i++) {
            // Names here are only "Camera" and the index; WebRTC's Camera1Enumerator names also
            // give facing and orientation.
            names[i] = "Camera " + i;
        }
        return names;
    }

    @Override
    public boolean isBackFacing(String deviceName) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(Integer.parseInt(deviceName.substring("Camera ".length())), info);
        return info.facing == Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    @Override
    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        return new CameraVideoCapturer() {
            private CapturerObserver observer;

            @Override
            public void initialize(SurfaceTextureHelper helper, android.content.Context context, CapturerObserver capturerObserver) {
                observer = capturerObserver;
            }

            @Override
            public void startCapture(int width, int height, int framerate) {
                if (observer != null) {
                    // No camera is opened: start reports success and one frame, unlike WebRTC,
                    // which keeps delivering frames until stopCapture.
                    observer.onCapturerStarted(true);
                    observer.onFrameCaptured();
                }
            }

            @Override
            public void stopCapture() {}

            @Override
            public void dispose() {
                observer = null;
            }

            @Override
            public boolean isScreencast() {
                return false;
            }
        };
    }
}
