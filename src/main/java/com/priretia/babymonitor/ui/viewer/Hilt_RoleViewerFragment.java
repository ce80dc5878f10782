/*
 * Base class for RoleViewerFragment that wires Hilt into attachment and context handling. On
 * either onAttach overload it wraps the host context once through FragmentComponentManager,
 * records the get-context flag, and then runs inject(), which passes the fragment to
 * RoleViewerFragmentInjector one time only. getContext() returns the stored wrapper, and
 * onGetLayoutInflater() clones the inflater with a wrapped context, so both views and code see the
 * wrapped context. The component manager is created lazily and guarded by a lock, and the
 * view-model factory is wrapped by Hilt.
 */
package com.priretia.babymonitor.ui.viewer;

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

public abstract class Hilt_RoleViewerFragment extends Fragment implements GeneratedComponentManager<Object> {
  /**
   * Assigned once, on the first initializeContext() call, from the host context at that moment; it
   * stays in place across detach and reattach.
   */
  private ContextWrapper contextWrapper;

  /**
   * Taken from the host context together with the wrapper; it decides whether getContext() still
   * returns the wrapper after super.getContext() has gone null.
   */
  private boolean disableGetContextFix;

  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Turned on before the injector runs, so a repeated onAttach leaves fields as they were first
   * injected.
   */
  private boolean injected = false;

  Hilt_RoleViewerFragment() {}

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  public final FragmentComponentManager getComponentManager() {
    // The first null check skips the lock in the common case, and the second, under the lock,
    // stops two threads from both creating a manager.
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
    // The check passes on first attach, while contextWrapper is null, or when FragmentComponentManager.findActivity of the stored
    // context is the same activity being attached.
    Preconditions.checkState(wrappedActivity == null || FragmentComponentManager.findActivity(wrappedActivity) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeContext();
    // Runs after the context is wrapped; on later attaches the flag turns it into a no-op.
    inject();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Unlike onAttach(Activity), this path makes no same-activity check before wrapping the
    // context and injecting.
    initializeContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater localInflater = super.onGetLayoutInflater(savedInstanceState);
    // Inflation goes through a clone bound to the context from FragmentComponentManager.d.
    return localInflater.cloneInContext(FragmentComponentManager.createContextWrapper(localInflater, this));
  }

  @Override
  public Context getContext() {
    // This returns null only when there is no host context and disableGetContextFix was never set.
    // Otherwise the stored context is returned.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initializeContext();
    return contextWrapper;
  }

  protected void inject() {
    if (!injected) {
      // The flag is set before injection, so if the cast or the injector throws, a later call will
      // not try again.
      injected = true;
      ((RoleViewerFragmentInjector) generatedComponent()).injectRoleViewerFragment((RoleViewerFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this,
        super.getDefaultViewModelProviderFactory());
  }
}
