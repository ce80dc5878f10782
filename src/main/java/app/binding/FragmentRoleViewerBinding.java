/*
 * Binds fragment_role_viewer, a CoordinatorLayout holding a RecyclerView list and a
 * FloatingActionButton. Only the three-argument inflate exists. It and bind require both children,
 * checking the list before the button.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.priretia.babymonitor.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FragmentRoleViewerBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RecyclerView cctvCameraList;

  @NonNull
  public final FloatingActionButton scanQrCodeButton;

  private FragmentRoleViewerBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RecyclerView cctvCameraList, @NonNull FloatingActionButton scanQrCodeButton) {
    this.rootView = rootView;
    this.cctvCameraList = cctvCameraList;
    this.scanQrCodeButton = scanQrCodeButton;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRoleViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If parent is null, the root gets no layout params from it; if attachToParent is also true,
    // addView below throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_role_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRoleViewerBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be named.
    int id;
    missingId: {
      id = R.id.cctv_camera_list;
      RecyclerView cctvCameraList = ViewBindings.findChildViewById(rootView, id);
      if (cctvCameraList == null) {
        break missingId;
      }

      id = R.id.scan_qr_code_button;
      FloatingActionButton scanQrCodeButton = ViewBindings.findChildViewById(rootView, id);
      if (scanQrCodeButton == null) {
        break missingId;
      }

      // Both children exist at this point; a root of any type other than CoordinatorLayout fails
      // this cast.
      return new FragmentRoleViewerBinding((CoordinatorLayout) rootView, cctvCameraList,
          scanQrCodeButton);
    }
    // If both are missing, only cctv_camera_list is named, since the block breaks before the
    // button is searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
