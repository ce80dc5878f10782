package views;

import android.view.View;
import android.view.ViewGroup;

/**
 * Lookup used by the view bindings: the first view below the root with the given id, or null.
 */
public final class ViewFinder {
  private ViewFinder() {
  }

  public static View findView(View rootView, int id) {
    if (!(rootView instanceof ViewGroup)) {
      return null;
    }
    ViewGroup rootViewGroup = (ViewGroup) rootView;
    for (int i = 0; i < rootViewGroup.getChildCount(); i++) {
      View view = rootViewGroup.getChildAt(i).findViewById(id);
      if (view != null) {
        return view;
      }
    }
    return null;
  }
}
