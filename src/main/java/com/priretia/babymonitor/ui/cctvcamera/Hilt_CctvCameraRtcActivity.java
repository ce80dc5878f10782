/*
 * Base class for CctvCameraRtcActivity that has Hilt fill its fields once a context is available.
 * The constructor adds a context listener that calls inject(). inject() casts the component from
 * the lazily created ActivityComponentManager to CctvCameraRtcActivityInjector and passes the
 * activity to it, guarded by a one-time flag. Subclasses get a view-model factory that Hilt wraps
 * around the default one.
 */
package com.priretia.babymonitor.ui.cctvcamera;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_CctvCameraRtcActivity extends AppCompatActivity implements GeneratedComponentManager<Object> {
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Becomes true before injection starts; any later context callback or inject() call then returns
   * without touching the component.
   */
  private boolean injected = false;

  Hilt_CctvCameraRtcActivity() {
    super();
    _initHiltInternal();
  }

  // Injects dependencies as soon as a context becomes available.
  private void _initHiltInternal() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  public final ActivityComponentManager getComponentManager() {
    // The outer check avoids locking once the manager exists, and the inner check under the lock
    // ensures only one manager is ever created and stored.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((CctvCameraRtcActivityInjector) generatedComponent()).injectCctvCameraRtcActivity((CctvCameraRtcActivity) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // The superclass factory is passed in so Hilt can wrap it when this activity's view models are
    // created.
    return DefaultViewModelFactories.getActivityFactory(this,
        super.getDefaultViewModelProviderFactory());
  }
}
