/* Stand-in for Google Mobile Ads (an ad service, not rebuilt): every load succeeds, showing an ad
 * grants its reward and then dismisses it. */
package com.google.android.gms.ads;

public class AdRequest {
    AdRequest() {}

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
