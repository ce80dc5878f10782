/*
 * Builds a NotificationChannel from an id, a user-visible name and an importance level, passed
 * straight to the constructor.
 */
package com.priretia.babymonitor.service;

import android.app.NotificationChannel;

public abstract class NotificationChannelFactory {
    public static NotificationChannel createChannel(String channelId, CharSequence name, int importance) {
        return new NotificationChannel(channelId, name, importance);
    }
}
