/* Stand-in for Google Mobile Ads (an ad service, not rebuilt): every load succeeds, showing an ad
 * grants its reward and then dismisses it. */
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdError;

/** The older show callback. */
public abstract class RewardedAdCallback {
    public void onRewardedAdOpened() {}

    public void onRewardedAdClosed() {}

    public abstract void onUserEarnedReward(RewardItem reward);

    public void onRewardedAdFailedToShow(AdError adError) {}
}
