/*
 * Base class for ViewCctvCameraDialog, a FullHeightBottomSheetDialog subclass, that has Hilt
 * inject it on attach and gives it a wrapped context. Both onAttach overloads run
 * initializeContext(), which wraps the host context once through FragmentComponentManager and
 * stores the get-context flag, and then inject(), which passes the dialog to
 * ViewCctvCameraDialogInjector a single time. getContext() returns the stored wrapper, and
 * onGetLayoutInflater() clones the inflater with a freshly wrapped context for inflated views. The
 * component manager is built lazily under a lock, and the view-model factory is wrapped by Hilt.
 */
package com.priretia.babymonitor.ui.viewer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.priretia.babymonitor.ui.FullHeightBottomSheetDialog;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_ViewCctvCameraDialog extends FullHeightBottomSheetDialog implements GeneratedComponentManager<Object> {
  /**
   * Created from the host context on the first initializeContext() call and kept afterwards; later
   * calls see it is non-null and return early.
   */
  private ContextWrapper contextWrapper;

  /**
   * Stored with the wrapper; while false, getContext() returns null after the dialog loses its
   * host context, and while true it keeps returning the wrapper.
   */
  private boolean disableGetContextFix;

  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Marks injection as done before the injector call, so later attaches or direct inject() calls
   * do nothing.
   */
  private boolean injected = false;

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  public final FragmentComponentManager getComponentManager() {
    // Double-checked locking on a volatile field: readers skip the lock once the manager exists,
    // and only one thread can create it.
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
    // The check holds on first attach, while contextWrapper is null, or when FragmentComponentManager.findActivity of the stored
    // context is this activity. A different activity fails it.
    Preconditions.checkState(wrappedActivity == null || FragmentComponentManager.findActivity(wrappedActivity) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeContext();
    // Repeated attaches reach this too, but the injected flag stops a second injection.
    inject();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeContext();
    // This overload has no same-activity check; it only makes sure the context is wrapped, then
    // injects.
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater localInflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated for this dialog use the context from FragmentComponentManager.createContextWrapper instead of the original inflater
    // context.
    return localInflater.cloneInContext(FragmentComponentManager.createContextWrapper(localInflater, this));
  }

  @Override
  public Context getContext() {
    // If there is no host context and disableGetContextFix is false, this returns null. Otherwise it
    // returns the stored context.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initializeContext();
    return contextWrapper;
  }

  protected void inject() {
    // The flag is set before the cast and injector call; if either throws, a later inject() call
    // will not retry.
    if (!injected) {
      injected = true;
      ((ViewCctvCameraDialogInjector) generatedComponent()).injectViewCctvCameraDialog((ViewCctvCameraDialog) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this,
        super.getDefaultViewModelProviderFactory());
  }
}
