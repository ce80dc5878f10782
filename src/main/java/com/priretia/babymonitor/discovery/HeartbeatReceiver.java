/*
 * On each broadcast, reads two process-wide values: the service's static running flag and the
 * shared user's role. It starts the service only when the flag is false and the role is 1, and
 * does nothing else.
 */
package com.priretia.babymonitor.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.priretia.babymonitor.User;

/**
 * Fired every 6 s by the alarm that the camera role sets: starts the signalling service again
 * whenever it is not running while this device is a camera.
 */
public class HeartbeatReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!SignalingService.running && User.shared.cctvRole == 1) {
            // A foreground start is used because the start comes from a broadcast, where Android
            // may refuse a plain background start.
            ContextCompat.startForegroundService(context, new Intent(context, SignalingService.class));
        }
    }
}
