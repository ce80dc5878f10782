/* Stand-in for Firebase (a cloud service, not rebuilt): a token per install, events and exceptions
 * written to the log. */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();
    private boolean enabled = true;

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void logEvent(String name, Bundle params) {
        if (enabled) {
            // Events only go to the log here; Firebase uploads them.
            Log.i("FirebaseAnalytics", name + " " + params);
        }
    }
}
