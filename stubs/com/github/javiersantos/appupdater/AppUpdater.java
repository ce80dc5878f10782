/* Stand-in for the AppUpdater library (it asks the app store for a newer version; not served here):
 * the store has no update, so start() shows nothing. */
package com.github.javiersantos.appupdater;

import android.content.Context;
import android.util.Log;

public class AppUpdater {
    public AppUpdater(Context context) {}

    public AppUpdater setButtonDoNotShowAgain(String text) {
        return this;
    }

    public AppUpdater setButtonDismiss(int resource) {
        return this;
    }

    public AppUpdater setButtonUpdate(int resource) {
        return this;
    }

    public AppUpdater setTitleOnUpdateAvailable(int resource) {
        return this;
    }

    public AppUpdater setContentOnUpdateAvailable(int resource) {
        return this;
    }

    public AppUpdater setCancelable(Boolean cancelable) {
        return this;
    }

    /**
     * Only logs; the library checks the store for a newer version and may show an update dialog.
     */
    public void start() {
        Log.i("AppUpdater", "no update available");
    }
}
