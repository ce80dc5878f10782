/*
 * Holds a saved camera's passcode, name, icon and last-view time. It answers screenshot-path and
 * link requests by building a CctvCamera from those four fields on each call. Since hashing
 * follows equality on the passcode alone, entries in a HashSet or map keys collapse into one per
 * passcode, whatever their names or times.
 */
package com.priretia.babymonitor;

import com.priretia.babymonitor.model.CctvCamera;

/**
 * A camera saved by the older version's viewer (stored with Gson). Two entries are the same camera
 * when their passcodes match.
 */
public class CameraInfo {
    public String cctvPasscode;
    public String name;
    public String icon;
    /** When the camera was last viewed, in milliseconds since the epoch. */
    public long timestamp;

    public CameraInfo(String cctvPasscode, String name, String icon, long timestamp) {
        this.cctvPasscode = cctvPasscode;
        this.name = name;
        this.icon = icon;
        this.timestamp = timestamp;
    }

    /**
     * A new CctvCamera is built per call, so later changes to the public fields show up in the
     * next path or link.
     */
    private CctvCamera asCctvCamera() {
        return new CctvCamera(cctvPasscode, name, icon, timestamp);
    }

    public String getScreenshotPath() {
        return asCctvCamera().getImageFilePath();
    }

    /**
     * The viewer URL that a camera shows as its QR code. Every caller asks for the viewer's link,
     * so isCapture changes nothing.
     */
    public String buildLink(boolean isCapture) {
        return asCctvCamera().getViewerUrl();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CameraInfo && java.util.Objects.equals(cctvPasscode, ((CameraInfo) other).cctvPasscode);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(cctvPasscode);
    }
}
