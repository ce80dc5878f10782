/*
 * Gives typed access to the activity_main layout: a container FrameLayout, a Toolbar and a
 * RelativeLayout named as a loading view, all under a FrameLayout root. Construction only goes
 * through bind, reached directly or through either inflate overload, so every field is checked
 * non-null before an instance exists.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.priretia.babymonitor.R;

public final class ActivityMainBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout mainContainer;

  @NonNull
  public final Toolbar mainToolbar;

  @NonNull
  public final RelativeLayout viewLoading;

  private ActivityMainBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout mainContainer,
      @NonNull Toolbar mainToolbar, @NonNull RelativeLayout viewLoading) {
    this.rootView = rootView;
    this.mainContainer = mainContainer;
    this.mainToolbar = mainToolbar;
    this.viewLoading = viewLoading;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, because with attaching it returns the parent rather than
    // the inflated root. Attaching through addView below gives the same tree while bind still
    // receives the root.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be named.
    int id;
    missingId: {
      // mainContainer is checked first; if it is absent, the toolbar and loading view are never
      // looked up.
      id = R.id.main_container;
      FrameLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.main_toolbar;
      Toolbar mainToolbar = ViewBindings.findChildViewById(rootView, id);
      if (mainToolbar == null) {
        break missingId;
      }

      id = R.id.view_loading;
      RelativeLayout viewLoading = ViewBindings.findChildViewById(rootView, id);
      if (viewLoading == null) {
        break missingId;
      }

      return new ActivityMainBinding((FrameLayout) rootView, mainContainer, mainToolbar,
          viewLoading);
    }
    // Reached only through a break, so id still holds the resource that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
