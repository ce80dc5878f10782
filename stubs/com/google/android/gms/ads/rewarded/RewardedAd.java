/* Stand-in for Google Mobile Ads (an ad service, not rebuilt): every load succeeds, showing an ad
 * grants its reward and then dismisses it. */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private final String adUnitId;
    private boolean loaded;
    private FullScreenContentCallback fullScreenContentCallback;

    /** The older form: made first, then loaded. */
    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback callback) {
        RewardedAd ad = new RewardedAd(context, adUnitId);
        // Every load succeeds in this stub and the callback runs on the main thread; the SDK can
        // report onAdFailedToLoad instead.
        ad.loaded = true;
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(ad));
    }

    public void loadAd(AdRequest adRequest, RewardedAdLoadCallback callback) {
        loaded = true;
        new Handler(Looper.getMainLooper()).post(callback::onRewardedAdLoaded);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        loaded = false;
        // The reward is granted at once without showing anything, and onAdShowedFullScreenContent
        // is never called, unlike the SDK.
        listener.onUserEarnedReward(new RewardItem());
        if (fullScreenContentCallback != null) {
            fullScreenContentCallback.onAdDismissedFullScreenContent();
        }
    }

    public void show(Activity activity, RewardedAdCallback callback) {
        loaded = false;
        callback.onRewardedAdOpened();
        callback.onUserEarnedReward(new RewardItem());
        callback.onRewardedAdClosed();
    }
}
