package com.priretia.babymonitor.ui.viewer;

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
 * The package-private constructor limits subclasses to this package.
 */
public abstract class Hilt_RoleViewerFragment extends Fragment implements b_2 {
  private ContextWrapper baseContext;

  private boolean contextInitialized;

  private volatile f_2 componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_RoleViewerFragment() {}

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
    // This runs once, and the first wrapped context is kept for the life of the instance, even
    // past detach.
    if (baseContext == null) {
      baseContext = f_2.c(super.getContext(), this);
      contextInitialized = K3.a_2.a(super.getContext());
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedActivity = baseContext;
    // The check passes on first attach, while baseContext is null, or when f_2.e of the stored
    // context is the same activity being attached.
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
    // Inflation goes through a clone bound to the context from f_2.d.
    return localInflater.cloneInContext(f_2.d(localInflater, this));
  }

  @Override
  public Context getContext() {
    // This returns null only when there is no host context and contextInitialized was never set.
    // Otherwise the stored context is returned.
    if (super.getContext() == null && !contextInitialized) {
      return null;
    }
    initializeContext();
    return baseContext;
  }

  protected void inject() {
    // Both onAttach overloads call inject, so this flag stops the fields from being set twice.
    if (!injected) {
      injected = true;
      ((RoleViewerFragmentInjector) b()).injectRoleViewerFragment((RoleViewerFragment) Q3.d_2.a(this));
    }
  }

  @Override
  public T_2.c_2 getDefaultViewModelProviderFactory() {
    return N3.a_2.b(this,
        super.getDefaultViewModelProviderFactory());
  }
}
