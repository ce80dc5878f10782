/*
 * Wraps the dialog_setup_camera_tips layout, whose only exposed view is its LinearLayout root; no
 * child is looked up by id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.priretia.babymonitor.R;

public final class DialogSetupCameraTipsBinding {
  @NonNull
  private final LinearLayout rootView;

  private DialogSetupCameraTipsBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSetupCameraTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSetupCameraTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_setup_camera_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSetupCameraTipsBinding bind(@NonNull View rootView) {
    // With no child lookups, this null check is the only validation. A null rootView throws here
    // instead of being stored, and a root of another type fails the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new DialogSetupCameraTipsBinding((LinearLayout) rootView);
  }
}
