/* Stand-in for Google Mobile Ads (an ad service, not rebuilt): every load succeeds, showing an ad
 * grants its reward and then dismisses it. */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }
}
