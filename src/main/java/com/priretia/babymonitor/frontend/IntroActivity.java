/*
 * Shows a five-slide introduction and then ends with a one-time request for the app's core
 * permissions. Done, a confirmed Skip and a confirmed Back all lead to requestCorePermission. That
 * method asks for MyApp.corePermissions with request code 1000 on API 23 and higher if they were
 * never requested, and otherwise finishes. The permission result for code 1000 marks the request
 * as made and finishes whatever the user chose, so every path ends by closing the activity.
 */
package com.priretia.babymonitor.frontend;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.priretia.babymonitor.AppUtils;
import com.priretia.babymonitor.MyApp;
import com.priretia.babymonitor.R;
import com.priretia.babymonitor.User;
import com.github.paolorotolo.appintro.AppIntro2;
import com.github.paolorotolo.appintro.AppIntroFragment;
import com.github.paolorotolo.appintro.model.SliderPage;

import java.util.ArrayList;

public class IntroActivity extends AppIntro2 {

    /**
     * Holds string and drawable resource ids and a hex color string for one page.
     */
    class Slide {
        int titleRes;
        int descriptionRes;
        int imageRes;
        String backgroundColor;

        Slide(int titleRes, int descriptionRes, int imageRes, String backgroundColor) {
            this.titleRes = titleRes;
            this.descriptionRes = descriptionRes;
            this.imageRes = imageRes;
            this.backgroundColor = backgroundColor;
        }
    }

    void requestCorePermission() {
        // Below API 23, or once requested, the intro simply closes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !User.shared.isCorePermissionRequested) {
            // The request code 1000 must match the check in onRequestPermissionsResult, or the
            // activity would not close after the prompt.
            ActivityCompat.requestPermissions(this, MyApp.corePermissions, 1000);
        }
        else {
            finish();
        }
    }

    void confirmSkip() {
        new AlertDialog.Builder(this, R.style.MyDialogTheme)
                .setTitle(R.string.skip_introduction)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> requestCorePermission())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Back does not leave directly; it asks for confirmation first, like Skip.
     */
    @Override public void onBackPressed() {
        confirmSkip();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            ArrayList<Slide> slides = new ArrayList<>();
            // Pages appear in list order, so slide 2's text is shown fourth.
            slides.add(new Slide(R.string.slide1_title, R.string.slide1_message, R.drawable.icon_round, "#1976D2"));
            slides.add(new Slide(R.string.slide3_title, R.string.slide3_message, R.drawable.baby_sleep, "#009688"));
            slides.add(new Slide(R.string.slide4_title, R.string.slide4_message, R.drawable.dog, "#F27A30"));
            slides.add(new Slide(R.string.slide2_title, R.string.slide2_message, R.drawable.maid, "#fa705d"));
            slides.add(new Slide(R.string.slide5_title, R.string.slide5_message, R.drawable.pig, "#E65CAA"));

            for (Slide slide : slides) {
                SliderPage slider = new SliderPage();
                slider.setTitle(getString(slide.titleRes));
                slider.setDescription(getString(slide.descriptionRes));
                slider.setImageDrawable(slide.imageRes);
                // Color.parseColor turns "#1976D2" into the opaque color 0xFF1976D2; a malformed
                // string throws, and the catch below logs it and finishes.
                slider.setBgColor(Color.parseColor(slide.backgroundColor));
                addSlide(AppIntroFragment.newInstance(slider));
            }

            showSkipButton(true);
            setFadeAnimation();
        }
        catch (Exception e) {
            AppUtils.logException(e);
            finish();
        }
    }

    @Override
    public void onDonePressed(Fragment fragment) {
        super.onDonePressed(fragment);
        // Runs after the library's own done handling, so the permission prompt follows the last
        // slide.
        requestCorePermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1000) {
            // Marked without reading grantResults, so the prompt is never shown again from here,
            // even if it was denied.
            User.shared.markCorePermissionRequested();
            finish();
        }
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        // Skip only opens the confirmation; the intro stays open if the user cancels.
        confirmSkip();
    }

    @Override
    public void onSlideChanged(@Nullable Fragment oldFragment, @Nullable Fragment newFragment) {
        // Adds nothing to the library's slide-change handling.
        super.onSlideChanged(oldFragment, newFragment);
    }
}
