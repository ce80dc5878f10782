/*
 * Names the two device roles and pairs each with a fixed integer code, VIEWER 0 and CAMERA 1.
 */
package com.priretia.babymonitor.model;

public enum DeviceRole {
    VIEWER(0),
    CAMERA(1);

    private final int value;

    DeviceRole(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
