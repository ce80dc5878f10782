/* Replacement for AppIntro (the served builds are old support-library ones without these classes). */
package com.github.paolorotolo.appintro;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the added slides one at a time with Skip and Next buttons; on the last slide Next becomes
 * Done. Subclasses add their slides in onCreate.
 */
public class AppIntro2 extends AppCompatActivity {
    private final List<Fragment> slides = new ArrayList<>();
    private int current = -1;
    private boolean fade;
    private Button skipButton;
    private Button nextButton;
    private final int containerId = View.generateViewId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout container = new FrameLayout(this);
        container.setId(containerId);
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        skipButton = new Button(this);
        skipButton.setText("Skip");
        skipButton.setOnClickListener(v -> onSkipPressed(slides.get(current)));
        nextButton = new Button(this);
        nextButton.setText("Next");
        nextButton.setOnClickListener(v -> {
            if (current == slides.size() - 1) {
                onDonePressed(slides.get(current));
            } else {
                showSlide(current + 1);
            }
        });
        bar.addView(skipButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(nextButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(bar);
        setContentView(root);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (current < 0 && !slides.isEmpty()) {
            showSlide(0);
        }
    }

    public void addSlide(Fragment fragment) {
        slides.add(fragment);
    }

    public void showSkipButton(boolean show) {
        skipButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setFadeAnimation() {
        fade = true;
    }

    private void showSlide(int index) {
        Fragment old = current < 0 ? null : slides.get(current);
        current = index;
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (fade) {
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        // Slides change only through these buttons, by replacing one fragment, whereas the library
        // pages them in a swipeable ViewPager with an indicator.
        transaction.replace(containerId, slides.get(index)).commitNow();
        nextButton.setText(index == slides.size() - 1 ? "Done" : "Next");
        onSlideChanged(old, slides.get(index));
    }

    public void onSkipPressed(Fragment currentFragment) {}

    public void onDonePressed(Fragment currentFragment) {}

    public void onSlideChanged(@Nullable Fragment oldFragment, @Nullable Fragment newFragment) {}
}
