/*
 * Handles Firebase Cloud Messaging callbacks. A refreshed token is registered through
 * AppUtils.registerPushToken, after making sure User.shared holds a CCTV passcode. Any message
 * with a data payload starts SignalingService as a foreground service. Notification payloads are
 * only logged.
 */
package com.priretia.babymonitor.discovery;

import android.content.Intent;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.priretia.babymonitor.AppUtils;
import com.priretia.babymonitor.User;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.UUID;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        Log.d("MyFirebaseMsgService", "Refreshed token: " + token);
        sendTokenToServer(token);
    }

    private void sendTokenToServer(String token) {
        // A random UUID becomes the passcode only when none is stored, so an existing passcode
        // survives every token refresh.
        if (User.shared.cctvPasscode == null) {
            User.shared.setCctvPasscode(UUID.randomUUID().toString());
        }
        AppUtils.registerPushToken(token, null);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            // The payload's keys and values are never read; any non-empty data map is enough to
            // start the service.
            Log.d("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());
            // Start the signaling service.
            ContextCompat.startForegroundService(this, new Intent(this, SignalingService.class));
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d("MyFirebaseMsgService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }
}
