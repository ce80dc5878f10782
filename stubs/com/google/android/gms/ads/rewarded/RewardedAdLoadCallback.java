/* Stand-in for Google Mobile Ads (an ad service, not rebuilt): every load succeeds, showing an ad
 * grants its reward and then dismisses it. */
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

/** Both the current callbacks (onAdLoaded, onAdFailedToLoad) and the older ones. */
public abstract class RewardedAdLoadCallback {
    public void onAdLoaded(RewardedAd ad) {}

    public void onAdFailedToLoad(LoadAdError adError) {}

    public void onRewardedAdLoaded() {}

    public void onRewardedAdFailedToLoad(LoadAdError adError) {}
}
