/*
 * Binds dialog_try_to_view_it: two ExpansionLayout panels, two header indicator images and an
 * image for a QR code, under a LinearLayout root. Inflate and bind follow one path: inflate the
 * layout, optionally add it to a parent, then resolve five ids and fail on the first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.priretia.babymonitor.R;
import com.github.florent37.expansionpanel.ExpansionLayout;

public final class DialogTryToViewItBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ExpansionLayout expansionLayout1;

  @NonNull
  public final ExpansionLayout expansionLayout2;

  @NonNull
  public final ImageView headerIndicator1;

  @NonNull
  public final ImageView headerIndicator2;

  @NonNull
  public final ImageView qrCodeImage;

  private DialogTryToViewItBinding(@NonNull LinearLayout rootView,
      @NonNull ExpansionLayout expansionLayout1, @NonNull ExpansionLayout expansionLayout2,
      @NonNull ImageView headerIndicator1, @NonNull ImageView headerIndicator2,
      @NonNull ImageView qrCodeImage) {
    this.rootView = rootView;
    this.expansionLayout1 = expansionLayout1;
    this.expansionLayout2 = expansionLayout2;
    this.headerIndicator1 = headerIndicator1;
    this.headerIndicator2 = headerIndicator2;
    this.qrCodeImage = qrCodeImage;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTryToViewItBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no parent-supplied layout params for the root, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTryToViewItBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_try_to_view_it, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTryToViewItBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be named.
    int id;
    // Ids here mix camelCase (expansionLayout1, headerIndicator1) and snake_case (qr_code_image).
    // Each R.id constant must match the layout's android:id exactly, or that lookup returns null
    // and bind throws.
    missingId: {
      id = R.id.expansionLayout1;
      ExpansionLayout expansionLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (expansionLayout1 == null) {
        break missingId;
      }

      id = R.id.expansionLayout2;
      ExpansionLayout expansionLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (expansionLayout2 == null) {
        break missingId;
      }

      id = R.id.headerIndicator1;
      ImageView headerIndicator1 = ViewBindings.findChildViewById(rootView, id);
      if (headerIndicator1 == null) {
        break missingId;
      }

      id = R.id.headerIndicator2;
      ImageView headerIndicator2 = ViewBindings.findChildViewById(rootView, id);
      if (headerIndicator2 == null) {
        break missingId;
      }

      id = R.id.qr_code_image;
      ImageView qrCodeImage = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeImage == null) {
        break missingId;
      }

      return new DialogTryToViewItBinding((LinearLayout) rootView, expansionLayout1,
          expansionLayout2, headerIndicator1, headerIndicator2, qrCodeImage);
    }
    // Example: with headerIndicator2 absent, id was last set at that lookup, so the message names
    // headerIndicator2 and qr_code_image is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
