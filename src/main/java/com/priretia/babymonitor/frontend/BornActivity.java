/*
 * Plays a bundled video once, locked to portrait, then fades in a caption and a button that closes
 * the screen. onCreate records the showing first, binds the views and loads the raw video into the
 * video view. It registers an end listener that chains the animations: video end starts the
 * caption fade, and the caption fade's end starts the button fade. A failure during setup is
 * logged and the activity finishes. Any pause stops the video and finishes the activity, so the
 * screen never resumes partway through.
 */
package com.priretia.babymonitor.frontend;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.priretia.babymonitor.AppUtils;
import com.priretia.babymonitor.R;
import com.priretia.babymonitor.User;
import com.google.android.material.button.MaterialButton;

import library.TextureVideoView;

public class BornActivity extends AppCompatActivity {

    /**
     * Filled by ButterKnife.bind in onCreate; they stay null until then, and if setup fails before
     * binding.
     */
    @BindView(R.id.born_video) TextureVideoView landingVideo;
    @BindView(R.id.born_text) TextView landingText;
    @BindView(R.id.marvelous_button) MaterialButton marvelousButton;

    /**
     * Click handler for the button, attached with a debounced listener by ButterKnife.bind.
     */
    @OnClick(R.id.marvelous_button)
    void next() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Runs before any view work, so the video counts as shown even if a later step throws
            // and the activity finishes.
            User.shared.markBornVideoShown();

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.activity_born);
            // Must follow setContentView, because the views are looked up in the inflated layout;
            // if it fails, the catch below logs and finishes.
            ButterKnife.bind(this);

            // An android.resource URI addresses the raw file by this package and its numeric
            // resource id.
            Uri video = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.born);
            landingVideo.setScaleType(TextureVideoView.ScaleType.CENTER_CROP);
            landingVideo.setDataSource(this, video);
            // The listener is set before play() so that the end callback is in place when playback
            // starts.
            landingVideo.setListener(new TextureVideoView.MediaPlayerListener() {
                @Override public void onVideoPrepared() {}

                @Override
                public void onVideoEnd() {
                    // Fades from fully transparent to opaque over 1000 ms; the caption is set
                    // VISIBLE only after this fade ends.
                    AlphaAnimation animation1 = new AlphaAnimation(0f, 1f);
                    animation1.setDuration(1000);
                    animation1.setAnimationListener(new Animation.AnimationListener() {
                        @Override public void onAnimationStart(Animation animation) {}
                        @Override public void onAnimationRepeat(Animation animation) {}
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            landingText.setVisibility(View.VISIBLE);

                            // The button's own 1000 ms fade starts only after the caption's fade
                            // has finished, so the two appear about one second apart.
                            AlphaAnimation animation2 = new AlphaAnimation(0f, 1f);
                            animation2.setDuration(1000);
                            animation2.setAnimationListener(new Animation.AnimationListener() {
                                @Override public void onAnimationStart(Animation animation) {}
                                @Override public void onAnimationRepeat(Animation animation) {}
                                @Override public void onAnimationEnd(Animation animation) {
                                    marvelousButton.setVisibility(View.VISIBLE);
                                }
                            });
                            marvelousButton.startAnimation(animation2);
                        }
                    });
                    landingText.startAnimation(animation1);
                }
            });
            landingVideo.play();
        }
        catch (Exception e) {
            AppUtils.logException(e);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        try {
            // landingVideo is null if onCreate failed before binding, so a guard is needed before
            // stopping.
            if (landingVideo != null) {
                landingVideo.stop();
            }
            // Finishing on every pause makes the screen single-use; returning to the app does not
            // reopen it.
            finish();
        }
        catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}
