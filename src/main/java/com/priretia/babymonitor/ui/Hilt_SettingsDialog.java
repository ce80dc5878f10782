package com.priretia.babymonitor.ui;

import K3.a_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.T_2;

/**
 * Base class of SettingsDialog that wraps its context and injects its dependencies on attach.
 */
public abstract class Hilt_SettingsDialog extends FullHeightBottomSheetDialog implements Q3.b_2 {
  /**
   * Created once in initializeContext() and kept for the fragment's life; getContext() returns it.
   */
  private ContextWrapper contextWrapper;

  private boolean disableGetContextFix;

  private volatile O3.f_2 componentManager;

  private final Object componentManagerLock = new Object();

  // Whether this instance has already been injected.
  private boolean injected = false;

  private void initializeContext() {
    if (contextWrapper == null) {
      contextWrapper = O3.f_2.c(super.getContext(), this);
      disableGetContextFix = a_2.a(super.getContext());
    }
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
      ((SettingsDialogInjector) b()).inject((SettingsDialog) Q3.d_2.a(this));
    }
  }

  @Override
  public final Object b() {
    return componentManager().b();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedContext = contextWrapper;
    // Re-attaching to a different activity than the one wrapped fails this condition; first attach
    // always passes.
    Q3.c_2.c(wrappedContext == null || O3.f_2.e(wrappedContext)== activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeContext();
    inject();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeContext();
    // Both overloads may run; inject() acts only on the first call.
    inject();
  }

  @Override
  public Context getContext() {
    // Detached dialogs report null unless disableGetContextFix was true when the wrapper was first
    // built.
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
    // Clones the inflater into the context from O3.f_2.d, leaving the one from super untouched.
    return localInflater.cloneInContext(O3.f_2.d(localInflater, this));
  }
}
