/*
 * Base class for RoleCctvCameraFragment that has Hilt fill its fields when the fragment attaches
 * and that gives out a wrapped context. Both onAttach overloads call initializeContext(), which
 * wraps the host context once through FragmentComponentManager and reads the get-context flag, and
 * then inject(), which casts the component to RoleCctvCameraFragmentInjector. getContext() and
 * onGetLayoutInflater() hand out wrapped contexts, so the fragment and the views it inflates both
 * get a context from FragmentComponentManager. The component manager is built lazily under a lock,
 * and a flag limits injection to one run.
 */
package com.priretia.babymonitor.ui.cctvcamera;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_RoleCctvCameraFragment extends Fragment implements GeneratedComponentManager<Object> {
  /**
   * Built on the first initializeContext() call and never replaced, so a later attach keeps the
   * wrapper made from the first host context.
   */
  private ContextWrapper contextWrapper;

  /**
   * Read from the host context at the same moment the wrapper is made; while it is false,
   * getContext() returns null as soon as super.getContext() is null.
   */
  private boolean disableGetContextFix;

  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Set before the injector is called, so reattaching the same fragment does not inject it a
   * second time.
   */
  private boolean injected = false;

  Hilt_RoleCctvCameraFragment() {}

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  public final FragmentComponentManager getComponentManager() {
    // Lazy creation with double-checked locking; the volatile field makes the finished manager
    // visible to other threads without taking the lock.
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
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedActivity = contextWrapper;
    // This passes on first attach, while contextWrapper is null, or when FragmentComponentManager.findActivity of the stored context
    // is this same activity.
    Preconditions.checkState(wrappedActivity == null || FragmentComponentManager.findActivity(wrappedActivity) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeContext();
    // Called on every attach, but after the first injection the flag makes it return without doing
    // anything.
    inject();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // This overload does not repeat the same-activity check from onAttach(Activity); it only wraps
    // the context and injects.
    initializeContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater localInflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated by this fragment use the context from FragmentComponentManager.createContextWrapper, not the inflater's original one.
    return localInflater.cloneInContext(FragmentComponentManager.createContextWrapper(localInflater, this));
  }

  @Override
  public Context getContext() {
    // Before attach this returns null. After detach it returns the stored context when
    // disableGetContextFix was set.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initializeContext();
    return contextWrapper;
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((RoleCctvCameraFragmentInjector) generatedComponent()).injectRoleCctvCameraFragment((RoleCctvCameraFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this,
        super.getDefaultViewModelProviderFactory());
  }
}
