package com.priretia.babymonitor.ui;

import K3.a_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.T_2;

/**
 * Base class of PickCctvRoleFragment that wraps its context and injects its dependencies on attach.
 */
public abstract class Hilt_PickCctvRoleFragment extends Fragment implements Q3.b_2 {
  private ContextWrapper contextWrapper;

  private boolean disableGetContextFix;

  private volatile O3.f_2 componentManager;

  private final Object componentManagerLock = new Object();

  // Whether this instance has already been injected.
  private boolean injected = false;

  /**
   * Builds the wrapper only once; later attaches reuse it, and disableGetContextFix keeps its
   * first value.
   */
  private void initializeContext() {
    if (contextWrapper == null) {
      contextWrapper = O3.f_2.c(super.getContext(), this);
      disableGetContextFix = a_2.a(super.getContext());
    }
  }

  @Override
  public final Object b() {
    return componentManager().b();
  }

  public final O3.f_2 componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Creates the component manager. This can be overridden.
   */
  protected O3.f_2 createComponentManager() {
    return new O3.f_2(this);
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((PickCctvRoleFragmentInjector) b()).inject((PickCctvRoleFragment) Q3.d_2.a(this));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedContext = contextWrapper;
    // Passes on first attach, when no wrapper exists yet, or when O3.f_2.e of the stored wrapper
    // is this same activity.
    Q3.c_2.c(wrappedContext == null || O3.f_2.e(wrappedContext)== activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeContext();
    inject();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeContext();
    // Both onAttach overloads inject; the injected flag keeps it to a single injection.
    inject();
  }

  Hilt_PickCctvRoleFragment() {
  }

  @Override
  public Context getContext() {
    // Once detached, null is returned unless disableGetContextFix is set, in which case the stored
    // wrapper is returned.
    if (super.getContext() == null
        && !disableGetContextFix) {
      return null;
    }
    initializeContext();
    return contextWrapper;
  }

  @Override
  public T_2.c_2 getDefaultViewModelProviderFactory() {
    return N3.a_2.b(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater localInflater = super.onGetLayoutInflater(savedInstanceState);
    // Inflation uses a clone so the inflater from super is left unchanged.
    return localInflater.cloneInContext(O3.f_2.d(localInflater, this));
  }
}
