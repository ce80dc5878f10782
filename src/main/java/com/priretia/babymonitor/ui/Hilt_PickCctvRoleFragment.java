/*
 * Injects PickCctvRoleFragment's fields on attach and serves a wrapped context to callers. Both
 * onAttach overloads call initializeContext, which wraps the base context once through
 * FragmentComponentManager.createContextWrapper, then inject, which casts the component from
 * generatedComponent to PickCctvRoleFragmentInjector and runs at most once. getContext returns the
 * stored wrapper, and onGetLayoutInflater clones the inflater into a new wrapper of its own
 * context.
 */
package com.priretia.babymonitor.ui;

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

/**
 * Base class of PickCctvRoleFragment that wraps its context and injects its dependencies on attach.
 */
public abstract class Hilt_PickCctvRoleFragment extends Fragment implements GeneratedComponentManager<Object> {
  private ContextWrapper contextWrapper;

  /**
   * Stays false until the first initializeContext, so getContext returns null for a fragment that
   * has never been attached.
   */
  private boolean disableGetContextFix;

  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  // Whether this instance has already been injected.
  private boolean injected = false;

  private void initializeContext() {
    // Only the first call builds the wrapper; later attaches keep it, which lets
    // onAttach(Activity) compare the stored wrapper's activity with the new one.
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public final FragmentComponentManager componentManager() {
    // The unlocked test skips the lock once the manager is set; the locked retest stops two
    // threads each creating a manager.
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
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  protected void inject() {
    // Both onAttach overloads can reach here on one attach; setting the flag first makes the
    // second call a no-op.
    if (!injected) {
      injected = true;
      ((PickCctvRoleFragmentInjector) generatedComponent()).inject((PickCctvRoleFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedContext = contextWrapper;
    // Passes on first attach, when no wrapper exists yet, or when FragmentComponentManager.findActivity of the stored wrapper
    // is this same activity.
    Preconditions.checkState(wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext)== activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeContext();
    inject();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeContext();
    inject();
  }

  Hilt_PickCctvRoleFragment() {
  }

  @Override
  public Context getContext() {
    // Detached with the fix enabled (flag false): returns null. With the fix disabled it falls
    // through and returns the wrapper stored by an earlier attach.
    if (super.getContext() == null
        && !disableGetContextFix) {
      return null;
    }
    initializeContext();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater localInflater = super.onGetLayoutInflater(savedInstanceState);
    return localInflater.cloneInContext(FragmentComponentManager.createContextWrapper(localInflater, this));
  }
}
