/* Stand-in for Firebase (a cloud service, not rebuilt): a token per install, events and exceptions
 * written to the log. */
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void recordException(Throwable throwable) {
        // Only logged in this stub, never sent to Firebase.
        Log.e("FirebaseCrashlytics", "recorded exception", throwable);
    }
}
