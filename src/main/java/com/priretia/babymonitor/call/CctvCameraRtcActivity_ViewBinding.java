/*
 * Sets CctvCameraRtcActivity's chronometer field to the R.id.chronometer view, and fails if that
 * view is missing or of another type. unbind clears the field, and a second call throws
 * IllegalStateException.
 */
package com.priretia.babymonitor.call;

import android.view.View;
import android.widget.Chronometer;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.priretia.babymonitor.R;

public class CctvCameraRtcActivity_ViewBinding implements Unbinder {
  private CctvCameraRtcActivity target;

  public CctvCameraRtcActivity_ViewBinding(CctvCameraRtcActivity target, View source) {
    this.target = target;

    target.chronometer = Utils.findRequiredViewAsType(source, R.id.chronometer, "field 'chronometer'", Chronometer.class);
  }

  @Override
  public void unbind() {
    CctvCameraRtcActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chronometer = null;
  }
}
