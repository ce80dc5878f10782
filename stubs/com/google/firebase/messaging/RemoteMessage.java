/* Stand-in for Firebase (a cloud service, not rebuilt): a token per install, events and exceptions
 * written to the log. */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/** A push message, read from the extras of the intent that delivers it. */
public class RemoteMessage {
    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getFrom() {
        return bundle.getString("from");
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            if (!key.equals("from") && !key.startsWith("gcm.")) {
                data.put(key, String.valueOf(bundle.get(key)));
            }
        }
        return data;
    }

    public Notification getNotification() {
        // Only the body is read in this stub; Firebase's Notification also carries a title, an
        // icon and other fields.
        String body = bundle.getString("gcm.notification.body");
        return body == null ? null : new Notification(body);
    }
}
