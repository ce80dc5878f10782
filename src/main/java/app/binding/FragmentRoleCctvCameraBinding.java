/*
 * Binds fragment_role_cctv_camera, whose root is a RelativeLayout. It holds an image, a
 * FrameLayout container, an EmojiTextView, a nickname TextView and two buttons. The single inflate
 * overload feeds bind, which confirms all six ids before building the object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.emoji2.widget.EmojiTextView;
import androidx.viewbinding.ViewBindings;

import com.priretia.babymonitor.R;

public final class FragmentRoleCctvCameraBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView bornImage;

  /**
   * A FrameLayout exposed as its own field and distinct from the root; the root is reachable only
   * through getRoot.
   */
  @NonNull
  public final FrameLayout cctvContainer;

  @NonNull
  public final EmojiTextView meIconText;

  @NonNull
  public final TextView meNicknameText;

  @NonNull
  public final Button setupCameraTipsButton;

  @NonNull
  public final Button tryToViewItButton;

  private FragmentRoleCctvCameraBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView bornImage, @NonNull FrameLayout cctvContainer,
      @NonNull EmojiTextView meIconText, @NonNull TextView meNicknameText,
      @NonNull Button setupCameraTipsButton, @NonNull Button tryToViewItButton) {
    this.rootView = rootView;
    this.bornImage = bornImage;
    this.cctvContainer = cctvContainer;
    this.meIconText = meIconText;
    this.meNicknameText = meNicknameText;
    this.setupCameraTipsButton = setupCameraTipsButton;
    this.tryToViewItButton = tryToViewItButton;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRoleCctvCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_role_cctv_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRoleCctvCameraBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be named.
    int id;
    // findChildViewById is generic and its result is cast to the declared local type. If the
    // layout's view at one of these ids is of another class, bind throws ClassCastException at
    // that assignment instead of the NullPointerException below.
    missingId: {
      id = R.id.born_image;
      ImageView bornImage = ViewBindings.findChildViewById(rootView, id);
      if (bornImage == null) {
        break missingId;
      }

      id = R.id.cctv_container;
      FrameLayout cctvContainer = ViewBindings.findChildViewById(rootView, id);
      if (cctvContainer == null) {
        break missingId;
      }

      id = R.id.me_icon_text;
      EmojiTextView meIconText = ViewBindings.findChildViewById(rootView, id);
      if (meIconText == null) {
        break missingId;
      }

      id = R.id.me_nickname_text;
      TextView meNicknameText = ViewBindings.findChildViewById(rootView, id);
      if (meNicknameText == null) {
        break missingId;
      }

      id = R.id.setup_camera_tips_button;
      Button setupCameraTipsButton = ViewBindings.findChildViewById(rootView, id);
      if (setupCameraTipsButton == null) {
        break missingId;
      }

      id = R.id.try_to_view_it_button;
      Button tryToViewItButton = ViewBindings.findChildViewById(rootView, id);
      if (tryToViewItButton == null) {
        break missingId;
      }

      // The root cast is to RelativeLayout, so the layout's top element must be that type.
      return new FragmentRoleCctvCameraBinding((RelativeLayout) rootView, bornImage, cctvContainer,
          meIconText, meNicknameText, setupCameraTipsButton, tryToViewItButton);
    }
    // The message ends with the entry name of the missing id, for example me_nickname_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
