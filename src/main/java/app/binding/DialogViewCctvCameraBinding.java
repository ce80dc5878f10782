/*
 * Binds dialog_view_cctv_camera, a LinearLayout holding a button, three inner LinearLayouts named
 * for editing the icon, editing the name and removal, and a background ImageView. Only the
 * three-argument inflate exists. It shares bind's rule that all five children must exist, or a
 * NullPointerException names the first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.priretia.babymonitor.R;

public final class DialogViewCctvCameraBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonViewItNow;

  @NonNull
  public final LinearLayout editCameraIconLayout;

  @NonNull
  public final LinearLayout editCameraNameLayout;

  @NonNull
  public final ImageView imageBackground;

  @NonNull
  public final LinearLayout removeCameraLayout;

  private DialogViewCctvCameraBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonViewItNow, @NonNull LinearLayout editCameraIconLayout,
      @NonNull LinearLayout editCameraNameLayout, @NonNull ImageView imageBackground,
      @NonNull LinearLayout removeCameraLayout) {
    this.rootView = rootView;
    this.buttonViewItNow = buttonViewItNow;
    this.editCameraIconLayout = editCameraIconLayout;
    this.editCameraNameLayout = editCameraNameLayout;
    this.imageBackground = imageBackground;
    this.removeCameraLayout = removeCameraLayout;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogViewCctvCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the root pick up layout params matching the parent's type,
    // while the view handed to bind stays the root itself.
    View root = inflater.inflate(R.layout.dialog_view_cctv_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogViewCctvCameraBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be named.
    int id;
    // Lookup order is button, icon layout, name layout, background, remove layout; that order
    // decides which id is reported when several are absent.
    missingId: {
      id = R.id.button_view_it_now;
      Button buttonViewItNow = ViewBindings.findChildViewById(rootView, id);
      if (buttonViewItNow == null) {
        break missingId;
      }

      id = R.id.edit_camera_icon_layout;
      LinearLayout editCameraIconLayout = ViewBindings.findChildViewById(rootView, id);
      if (editCameraIconLayout == null) {
        break missingId;
      }

      id = R.id.edit_camera_name_layout;
      LinearLayout editCameraNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (editCameraNameLayout == null) {
        break missingId;
      }

      id = R.id.image_background;
      ImageView imageBackground = ViewBindings.findChildViewById(rootView, id);
      if (imageBackground == null) {
        break missingId;
      }

      id = R.id.remove_camera_layout;
      LinearLayout removeCameraLayout = ViewBindings.findChildViewById(rootView, id);
      if (removeCameraLayout == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, the same type as three of the children. The cast
      // concerns only the root and fails with ClassCastException if the layout's top element
      // changes type.
      return new DialogViewCctvCameraBinding((LinearLayout) rootView, buttonViewItNow,
          editCameraIconLayout, editCameraNameLayout, imageBackground, removeCameraLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
