package com.priretia.babymonitor.ui.viewer;

import O3.f_2;

import Q3.b_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.T_2;

import com.priretia.babymonitor.ui.FullHeightBottomSheetDialog;

public abstract class Hilt_ViewCctvCameraDialog extends FullHeightBottomSheetDialog implements b_2 {
  private ContextWrapper baseContext;

  private boolean contextInitialized;

  private volatile f_2 componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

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
    // This is set once, so re-attaching reuses the first context rather than wrapping a new one.
    if (baseContext == null) {
      baseContext = f_2.c(super.getContext(), this);
      contextInitialized = K3.a_2.a(super.getContext());
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedActivity = baseContext;
    // The check holds on first attach, while baseContext is null, or when f_2.e of the stored
    // context is this activity. A different activity fails it.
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
    // Views inflated for this dialog use the context from f_2.d instead of the original inflater
    // context.
    return localInflater.cloneInContext(f_2.d(localInflater, this));
  }

  @Override
  public Context getContext() {
    // If there is no host context and contextInitialized is false, this returns null. Otherwise it
    // returns the stored context.
    if (super.getContext() == null && !contextInitialized) {
      return null;
    }
    initializeContext();
    return baseContext;
  }

  protected void inject() {
    // The fields are injected at most once, although both onAttach overloads call this.
    if (!injected) {
      injected = true;
      ((ViewCctvCameraDialogInjector) b()).injectViewCctvCameraDialog((ViewCctvCameraDialog) Q3.d_2.a(this));
    }
  }

  @Override
  public T_2.c_2 getDefaultViewModelProviderFactory() {
    return N3.a_2.b(this,
        super.getDefaultViewModelProviderFactory());
  }
}
