/* Stand-in for Google Mobile Ads (an ad service, not rebuilt): every load succeeds, showing an ad
 * grants its reward and then dismisses it. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A banner slot: loading shows nothing. */
public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty in this stub; the SDK's AdView fetches and shows a banner.
     */
    public void loadAd(AdRequest adRequest) {}
}
