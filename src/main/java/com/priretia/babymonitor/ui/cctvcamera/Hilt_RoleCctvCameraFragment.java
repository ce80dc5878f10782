package com.priretia.babymonitor.ui.cctvcamera;

import O3.f_2;

import Q3.b_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.T_2;

/**
 * Only subclasses in this package can extend it, because the constructor is package-private.
 */
public abstract class Hilt_RoleCctvCameraFragment extends Fragment implements b_2 {
  private ContextWrapper baseContext;

  private boolean contextInitialized;

  private volatile f_2 componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_RoleCctvCameraFragment() {}

  @Override
  public final Object b() {
    return getComponentManager().b();
  }

  protected f_2 createComponentManager() {
    return new f_2(this);
  }

  public final f_2 getComponentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  private void initializeContext() {
    // Only the first call sets the fields, and later calls keep that first context even after
    // detach.
    if (baseContext == null) {
      baseContext = f_2.c(super.getContext(), this);
      contextInitialized = K3.a_2.a(super.getContext());
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedActivity = baseContext;
    // This passes on first attach, while baseContext is null, or when f_2.e of the stored context
    // is this same activity.
    Q3.c_2.c(wrappedActivity == null || f_2.e(wrappedActivity) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeContext();
    inject();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater localInflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated by this fragment use the context from f_2.d, not the inflater's original one.
    return localInflater.cloneInContext(f_2.d(localInflater, this));
  }

  @Override
  public Context getContext() {
    // Before attach this returns null. After detach it returns the stored context when
    // contextInitialized was set.
    if (super.getContext() == null && !contextInitialized) {
      return null;
    }
    initializeContext();
    return baseContext;
  }

  protected void inject() {
    // Both onAttach overloads can reach this, so the flag keeps injection to one run.
    if (!injected) {
      injected = true;
      ((RoleCctvCameraFragmentInjector) b()).injectRoleCctvCameraFragment((RoleCctvCameraFragment) Q3.d_2.a(this));
    }
  }

  @Override
  public T_2.c_2 getDefaultViewModelProviderFactory() {
    return N3.a_2.b(this,
        super.getDefaultViewModelProviderFactory());
  }
}
