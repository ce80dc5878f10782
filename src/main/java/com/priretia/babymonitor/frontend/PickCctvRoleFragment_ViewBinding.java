/*
 * Connects PickCctvRoleFragment's eight view fields to views in the inflated layout. Clicks on the
 * two buttons and the two layouts are routed to the fragment's role and toggle methods. The four
 * clicked views are kept so unbind can remove their listeners; unbind nulls every field and may
 * run only once.
 */
package com.priretia.babymonitor.frontend;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.priretia.babymonitor.R;
import com.google.android.material.button.MaterialButton;

public class PickCctvRoleFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private PickCctvRoleFragment target;

  private View viewerButtonView;
  private View cctvCameraButtonView;
  private View viewerLayoutView;
  private View cctvCameraLayoutView;

  public PickCctvRoleFragment_ViewBinding(PickCctvRoleFragment target, View source) {
    this.target = target;
    View view;
    target.viewerCard = Utils.findRequiredViewAsType(source, R.id.viewer_card, "field 'viewerCard'", CardView.class);
    target.viewerImage = Utils.findRequiredViewAsType(source, R.id.viewer_image, "field 'viewerImage'", ImageView.class);
    target.viewerText = Utils.findRequiredViewAsType(source, R.id.viewer_text, "field 'viewerText'", TextView.class);
    // The view is looked up once and used both for the field and for the click listener. A missing
    // id fails with the description string.
    view = Utils.findRequiredView(source, R.id.viewer_button, "field 'viewerButton' and method 'setViewerRole'");
    target.viewerButton = Utils.castView(view, R.id.viewer_button, "field 'viewerButton'", MaterialButton.class);
    viewerButtonView = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive within the library's debounce
    // window.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setViewerRole();
      }
    });
    target.cctvCameraCard = Utils.findRequiredViewAsType(source, R.id.cctv_camera_card, "field 'cctvCameraCard'", CardView.class);
    target.cctvCameraImage = Utils.findRequiredViewAsType(source, R.id.cctv_camera_image, "field 'cctvCameraImage'", ImageView.class);
    target.cctvCameraText = Utils.findRequiredViewAsType(source, R.id.cctv_camera_text, "field 'cctvCameraText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cctv_camera_button, "field 'cctvCameraButton' and method 'setCctvCameraRole'");
    target.cctvCameraButton = Utils.castView(view, R.id.cctv_camera_button, "field 'cctvCameraButton'", MaterialButton.class);
    cctvCameraButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setCctvCameraRole();
      }
    });
    // The layout views carry only click handlers and are not stored on the fragment.
    view = Utils.findRequiredView(source, R.id.viewer_layout, "method 'toggleViewerLayout'");
    viewerLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleViewerLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.cctv_camera_layout, "method 'toggleCctvCameraLayout'");
    cctvCameraLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleCctvCameraLayout();
      }
    });
  }

  @Override
  public void unbind() {
    PickCctvRoleFragment target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewerCard = null;
    target.viewerImage = null;
    target.viewerText = null;
    target.viewerButton = null;
    target.cctvCameraCard = null;
    target.cctvCameraImage = null;
    target.cctvCameraText = null;
    target.cctvCameraButton = null;

    // Removing the listeners stops the views from calling back into a fragment whose fields are
    // now null.
    viewerButtonView.setOnClickListener(null);
    viewerButtonView = null;
    cctvCameraButtonView.setOnClickListener(null);
    cctvCameraButtonView = null;
    viewerLayoutView.setOnClickListener(null);
    viewerLayoutView = null;
    cctvCameraLayoutView.setOnClickListener(null);
    cctvCameraLayoutView = null;
  }
}
