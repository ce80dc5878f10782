/*
 * Binds fragment_pick_cctv_role, a LinearLayout with two parallel groups of card, layout, image,
 * text and button. One group's names are prefixed cctvCamera and the other's viewer. inflate
 * produces the tree, and bind resolves ten ids, camera group first, then viewer group, before the
 * private constructor copies them into final fields. Callers pass the parent and the attach flag
 * explicitly; there is no short form.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import com.priretia.babymonitor.R;

public final class FragmentPickCctvRoleBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cctvCameraButton;

  @NonNull
  public final CardView cctvCameraCard;

  @NonNull
  public final ImageView cctvCameraImage;

  @NonNull
  public final LinearLayout cctvCameraLayout;

  @NonNull
  public final TextView cctvCameraText;

  @NonNull
  public final Button viewerButton;

  @NonNull
  public final CardView viewerCard;

  @NonNull
  public final ImageView viewerImage;

  @NonNull
  public final LinearLayout viewerLayout;

  @NonNull
  public final TextView viewerText;

  /**
   * Parameter order must follow the argument order in bind's call. Several parameters share a
   * type, so swapping two Buttons or two CardViews would still compile but bind the wrong views.
   */
  private FragmentPickCctvRoleBinding(@NonNull LinearLayout rootView,
      @NonNull Button cctvCameraButton, @NonNull CardView cctvCameraCard,
      @NonNull ImageView cctvCameraImage, @NonNull LinearLayout cctvCameraLayout,
      @NonNull TextView cctvCameraText, @NonNull Button viewerButton, @NonNull CardView viewerCard,
      @NonNull ImageView viewerImage, @NonNull LinearLayout viewerLayout,
      @NonNull TextView viewerText) {
    this.rootView = rootView;
    this.cctvCameraButton = cctvCameraButton;
    this.cctvCameraCard = cctvCameraCard;
    this.cctvCameraImage = cctvCameraImage;
    this.cctvCameraLayout = cctvCameraLayout;
    this.cctvCameraText = cctvCameraText;
    this.viewerButton = viewerButton;
    this.viewerCard = viewerCard;
    this.viewerImage = viewerImage;
    this.viewerLayout = viewerLayout;
    this.viewerText = viewerText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPickCctvRoleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching. Attachment, if asked for, happens by addView so
    // that the inflated root is what gets bound.
    View root = inflater.inflate(R.layout.fragment_pick_cctv_role, parent, false);
    // attachToParent true with parent null throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPickCctvRoleBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be named.
    int id;
    // Ten lookups run in two groups of five. If any is null the rest are skipped and id holds the
    // missing one.
    missingId: {
      id = R.id.cctv_camera_button;
      Button cctvCameraButton = ViewBindings.findChildViewById(rootView, id);
      if (cctvCameraButton == null) {
        break missingId;
      }

      id = R.id.cctv_camera_card;
      CardView cctvCameraCard = ViewBindings.findChildViewById(rootView, id);
      if (cctvCameraCard == null) {
        break missingId;
      }

      id = R.id.cctv_camera_image;
      ImageView cctvCameraImage = ViewBindings.findChildViewById(rootView, id);
      if (cctvCameraImage == null) {
        break missingId;
      }

      id = R.id.cctv_camera_layout;
      LinearLayout cctvCameraLayout = ViewBindings.findChildViewById(rootView, id);
      if (cctvCameraLayout == null) {
        break missingId;
      }

      id = R.id.cctv_camera_text;
      TextView cctvCameraText = ViewBindings.findChildViewById(rootView, id);
      if (cctvCameraText == null) {
        break missingId;
      }

      // Start of the viewer group, which mirrors the camera group in type and order.
      id = R.id.viewer_button;
      Button viewerButton = ViewBindings.findChildViewById(rootView, id);
      if (viewerButton == null) {
        break missingId;
      }

      id = R.id.viewer_card;
      CardView viewerCard = ViewBindings.findChildViewById(rootView, id);
      if (viewerCard == null) {
        break missingId;
      }

      id = R.id.viewer_image;
      ImageView viewerImage = ViewBindings.findChildViewById(rootView, id);
      if (viewerImage == null) {
        break missingId;
      }

      id = R.id.viewer_layout;
      LinearLayout viewerLayout = ViewBindings.findChildViewById(rootView, id);
      if (viewerLayout == null) {
        break missingId;
      }

      id = R.id.viewer_text;
      TextView viewerText = ViewBindings.findChildViewById(rootView, id);
      if (viewerText == null) {
        break missingId;
      }

      return new FragmentPickCctvRoleBinding((LinearLayout) rootView, cctvCameraButton,
          cctvCameraCard, cctvCameraImage, cctvCameraLayout, cctvCameraText, viewerButton,
          viewerCard, viewerImage, viewerLayout, viewerText);
    }
    // Example: if viewer_card is missing but every camera view is present, id was last set to
    // R.id.viewer_card, so the message names viewer_card.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
