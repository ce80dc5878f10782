/*
 * Binds the activity_cctv_rtc layout: a card, a chronometer and two SurfaceViewRenderer surfaces
 * named local and remote, under a FrameLayout root. inflate creates the view tree and passes it to
 * bind, which checks each of the four ids in turn. Callers that already hold the view tree can
 * call bind directly.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import com.priretia.babymonitor.R;

import org.webrtc.SurfaceViewRenderer;

public final class ActivityCctvRtcBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView cctvCameraCard;

  @NonNull
  public final Chronometer chronometer;

  @NonNull
  public final SurfaceViewRenderer localView;

  @NonNull
  public final SurfaceViewRenderer remoteView;

  private ActivityCctvRtcBinding(@NonNull FrameLayout rootView, @NonNull CardView cctvCameraCard,
      @NonNull Chronometer chronometer, @NonNull SurfaceViewRenderer localView,
      @NonNull SurfaceViewRenderer remoteView) {
    this.rootView = rootView;
    this.cctvCameraCard = cctvCameraCard;
    this.chronometer = chronometer;
    this.localView = localView;
    this.remoteView = remoteView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCctvRtcBinding inflate(@NonNull LayoutInflater inflater) {
    // Short form for inflating with no parent, which leaves the root unattached and without
    // parent-supplied layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCctvRtcBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_cctv_rtc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCctvRtcBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be named.
    int id;
    // Four lookups run in the order card, chronometer, local, remote. id is overwritten before
    // each one so that, on a break, it names the first one that came back null.
    missingId: {
      id = R.id.cctv_camera_card;
      CardView cctvCameraCard = ViewBindings.findChildViewById(rootView, id);
      if (cctvCameraCard == null) {
        break missingId;
      }

      id = R.id.chronometer;
      Chronometer chronometer = ViewBindings.findChildViewById(rootView, id);
      if (chronometer == null) {
        break missingId;
      }

      id = R.id.local_view;
      SurfaceViewRenderer localView = ViewBindings.findChildViewById(rootView, id);
      if (localView == null) {
        break missingId;
      }

      id = R.id.remote_view;
      SurfaceViewRenderer remoteView = ViewBindings.findChildViewById(rootView, id);
      if (remoteView == null) {
        break missingId;
      }

      return new ActivityCctvRtcBinding((FrameLayout) rootView, cctvCameraCard, chronometer,
          localView, remoteView);
    }
    // getResourceName turns the int id into its full package:type/entry name, so the exception
    // text is readable, for example ending in id/chronometer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
