/*
 * Binds activity_viewer_rtc, a FrameLayout holding an ExtendedFloatingActionButton, a ProgressBar
 * and a WebView, and exposes them as public final fields. Both inflate paths hand the inflated
 * root to bind, so the same id checks guard a tree built here and one built elsewhere.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.priretia.babymonitor.R;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

public final class ActivityViewerRtcBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ExtendedFloatingActionButton exitButton;

  @NonNull
  public final ProgressBar rtcViewerLoadProgress;

  @NonNull
  public final WebView rtcWeb;

  private ActivityViewerRtcBinding(@NonNull FrameLayout rootView,
      @NonNull ExtendedFloatingActionButton exitButton, @NonNull ProgressBar rtcViewerLoadProgress,
      @NonNull WebView rtcWeb) {
    this.rootView = rootView;
    this.exitButton = exitButton;
    this.rtcViewerLoadProgress = rtcViewerLoadProgress;
    this.rtcWeb = rtcWeb;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityViewerRtcBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityViewerRtcBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Example: inflate(inflater, container, true) inflates with container's layout params, adds
    // the root to container, then binds. inflate(inflater) skips both the params and the addView.
    View root = inflater.inflate(R.layout.activity_viewer_rtc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityViewerRtcBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be named.
    int id;
    // Each lookup follows one pattern: set id, find, break on null. Adding a view to this binding
    // means adding a block here, a field, and a constructor parameter in matching order.
    missingId: {
      id = R.id.exit_button;
      ExtendedFloatingActionButton exitButton = ViewBindings.findChildViewById(rootView, id);
      if (exitButton == null) {
        break missingId;
      }

      id = R.id.rtc_viewer_load_progress;
      ProgressBar rtcViewerLoadProgress = ViewBindings.findChildViewById(rootView, id);
      if (rtcViewerLoadProgress == null) {
        break missingId;
      }

      id = R.id.rtc_web;
      WebView rtcWeb = ViewBindings.findChildViewById(rootView, id);
      if (rtcWeb == null) {
        break missingId;
      }

      // A root that is not a FrameLayout fails this cast even when all three children were found.
      return new ActivityViewerRtcBinding((FrameLayout) rootView, exitButton,
          rtcViewerLoadProgress, rtcWeb);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
