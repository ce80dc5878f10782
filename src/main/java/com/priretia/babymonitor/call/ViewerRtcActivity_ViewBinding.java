/*
 * Fills ViewerRtcActivity's WebView, progress bar and exit button fields by id, and fails if a
 * view is missing or of the wrong type. The exit button calls exit through a
 * DebouncingOnClickListener, which ignores repeat taps that come too close together. unbind clears
 * the three fields and removes the click listener, and a second call throws IllegalStateException.
 */
package com.priretia.babymonitor.call;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.priretia.babymonitor.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ViewerRtcActivity_ViewBinding implements Unbinder {
  private ViewerRtcActivity target;

  /**
   * Kept so unbind can remove the listener from this view after the target's exitButton field has
   * been cleared.
   */
  private View exitButtonView;

  public ViewerRtcActivity_ViewBinding(final ViewerRtcActivity target, View source) {
    this.target = target;

    View view;
    target.rtcWeb = Utils.findRequiredViewAsType(source, R.id.rtc_web, "field 'rtcWeb'", WebView.class);
    target.rtcViewerLoadProgress = Utils.findRequiredViewAsType(source, R.id.rtc_viewer_load_progress, "field 'rtcViewerLoadProgress'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.exit_button, "field 'exitButton' and method 'exit'");
    target.exitButton = Utils.castView(view, R.id.exit_button, "field 'exitButton'", FloatingActionButton.class);
    exitButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.exit();
      }
    });
  }

  @Override
  public void unbind() {
    ViewerRtcActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rtcWeb = null;
    target.rtcViewerLoadProgress = null;
    target.exitButton = null;

    exitButtonView.setOnClickListener(null);
    exitButtonView = null;
  }
}
