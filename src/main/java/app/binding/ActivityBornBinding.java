/*
 * Inflates or wraps the activity_born layout and holds typed references to its text, video view
 * and button, with the root FrameLayout kept private behind getRoot. Either inflate overload ends
 * in bind. bind looks up each required child by id and throws if any is absent, so a returned
 * object always has all three fields set.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.priretia.babymonitor.R;

import library.TextureVideoView;

public final class ActivityBornBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView bornText;

  @NonNull
  public final TextureVideoView bornVideo;

  @NonNull
  public final Button marvelousButton;

  private ActivityBornBinding(@NonNull FrameLayout rootView, @NonNull TextView bornText,
      @NonNull TextureVideoView bornVideo, @NonNull Button marvelousButton) {
    this.rootView = rootView;
    this.bornText = bornText;
    this.bornVideo = bornVideo;
    this.marvelousButton = marvelousButton;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBornBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBornBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only so the root gets layout params from it. Attaching
    // is left to the next step, and with attachToParent true a null parent throws there.
    View root = inflater.inflate(R.layout.activity_born, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBornBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be named.
    int id;
    // Lookups run in field order, and the first absent view ends the block, so the error names
    // that view even if later ones are missing too.
    missingId: {
      id = R.id.born_text;
      TextView bornText = ViewBindings.findChildViewById(rootView, id);
      if (bornText == null) {
        break missingId;
      }

      id = R.id.born_video;
      TextureVideoView bornVideo = ViewBindings.findChildViewById(rootView, id);
      if (bornVideo == null) {
        break missingId;
      }

      id = R.id.marvelous_button;
      Button marvelousButton = ViewBindings.findChildViewById(rootView, id);
      if (marvelousButton == null) {
        break missingId;
      }

      // The cast assumes the layout root is a FrameLayout; any other root type fails here with
      // ClassCastException.
      return new ActivityBornBinding((FrameLayout) rootView, bornText, bornVideo,
          marvelousButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
