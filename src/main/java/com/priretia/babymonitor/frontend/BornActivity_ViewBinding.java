/*
 * Connects BornActivity's three view fields to views in the given layout and sends clicks on the
 * button to next(). Each required lookup throws if the id is missing or the view has another type,
 * and its quoted description names the field in that error. unbind undoes every step and may run
 * only once.
 */
package com.priretia.babymonitor.frontend;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.priretia.babymonitor.R;
import com.google.android.material.button.MaterialButton;

import library.TextureVideoView;

public class BornActivity_ViewBinding implements Unbinder {
    private BornActivity target;

    /**
     * Kept only so that unbind can remove the click listener.
     */
    private View marvelousView;

    @UiThread
    public BornActivity_ViewBinding(final BornActivity target, View source) {
        this.target = target;

        target.landingVideo = Utils.findRequiredViewAsType(source, R.id.born_video, "field 'landingVideo'", TextureVideoView.class);
        target.landingText = Utils.findRequiredViewAsType(source, R.id.born_text, "field 'landingText'", TextView.class);
        // One lookup serves both the field and the click method, so the view is fetched once and
        // then cast.
        View view = Utils.findRequiredView(source, R.id.marvelous_button, "field 'marvelousButton' and method 'next'");
        target.marvelousButton = Utils.castView(view, R.id.marvelous_button, "field 'marvelousButton'", MaterialButton.class);
        marvelousView = view;
        // The debounced listener drops rapid repeat taps before calling next().
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.next();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BornActivity target = this.target;
        // target is cleared first, so a second unbind throws here instead of nulling fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.landingVideo = null;
        target.landingText = null;
        target.marvelousButton = null;

        marvelousView.setOnClickListener(null);
        marvelousView = null;
    }
}
