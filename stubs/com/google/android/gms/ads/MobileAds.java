/* Stand-in for Google Mobile Ads (an ad service, not rebuilt): every load succeeds, showing an ad
 * grants its reward and then dismisses it. */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {
        // Only logs in this stub; the SDK starts its ad engine here.
        android.util.Log.i("MobileAds", "initialized");
    }
}
