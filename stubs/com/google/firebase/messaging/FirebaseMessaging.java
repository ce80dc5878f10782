/* Stand-in for Firebase (a cloud service, not rebuilt): a token per install, events and exceptions
 * written to the log. */
package com.google.firebase.messaging;

import android.app.Application;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public Task<String> getToken() {
        return Tasks.forResult(installToken());
    }

    /** The token is made on first use and kept in the app's preferences, so it lasts as long as the install. */
    static String installToken() {
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            SharedPreferences preferences = app.getSharedPreferences("firebase_messaging_stand_in", 0);
            String token = preferences.getString("token", null);
            if (token == null) {
                // A random UUID kept in local preferences, unlike Firebase, which issues its token
                // from its servers; onNewToken is never called in this stub.
                token = UUID.randomUUID().toString();
                preferences.edit().putString("token", token).apply();
            }
            return token;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
