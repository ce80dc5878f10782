/*
 * Wires CctvCameraFragment's image and two buttons to their fields and click methods. Each view is
 * looked up once, cast to its field type, stored for unbind, and given a debounced listener that
 * calls the matching fragment method. The required lookups throw, with the quoted description, if
 * an id is missing or has the wrong type. unbind clears all three fields and listeners, and a
 * second call throws.
 */
package com.priretia.babymonitor.frontend;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.priretia.babymonitor.R;
import com.google.android.material.button.MaterialButton;

public class CctvCameraFragment_ViewBinding implements Unbinder {
    private CctvCameraFragment target;

    /**
     * These three views are kept only so that unbind can detach their click listeners.
     */
    private View bornImageView;
    private View tryViewItView;
    private View setupCameraTipsView;

    @UiThread
    public CctvCameraFragment_ViewBinding(final CctvCameraFragment target, View source) {
        this.target = target;

        // The description names both the field and the method, because this one view serves both.
        View view = Utils.findRequiredView(source, R.id.born_image, "field 'bornImage' and method 'showBornActivity'");
        target.bornImage = Utils.castView(view, R.id.born_image, "field 'bornImage'", ImageView.class);
        bornImageView = view;
        // Debouncing drops a fast second tap, so BornActivity is not started twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showBornActivity();
            }
        });

        view = Utils.findRequiredView(source, R.id.try_to_view_it_button, "field 'tryViewItButton' and method 'showTryToViewIt'");
        target.tryViewItButton = Utils.castView(view, R.id.try_to_view_it_button, "field 'tryViewItButton'", MaterialButton.class);
        tryViewItView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showTryToViewIt();
            }
        });

        view = Utils.findRequiredView(source, R.id.setup_camera_tips_button, "field 'setupCameraTipsButton' and method 'showSetupCameraTips'");
        target.setupCameraTipsButton = Utils.castView(view, R.id.setup_camera_tips_button, "field 'setupCameraTipsButton'", MaterialButton.class);
        setupCameraTipsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showSetupCameraTips();
            }
        });
    }

    @UiThread
    @CallSuper
    public void unbind() {
        CctvCameraFragment target = this.target;
        // Clearing target first makes any later unbind fail at this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bornImage = null;
        target.setupCameraTipsButton = null;
        target.tryViewItButton = null;

        // Listeners are removed so that the detached views no longer call back into the fragment.
        bornImageView.setOnClickListener(null);
        bornImageView = null;

        tryViewItView.setOnClickListener(null);
        tryViewItView = null;

        setupCameraTipsView.setOnClickListener(null);
        setupCameraTipsView = null;
    }
}
