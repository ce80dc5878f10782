/*
 * Injects MainActivity's fields once the activity's context is available: the constructor
 * registers an OnContextAvailableListener whose callback calls inject, and inject casts the
 * component from generatedComponent to MainActivityInjector. The ActivityComponentManager behind
 * that component is built lazily and shared by all calls, and the default ViewModel factory is
 * routed through DefaultViewModelFactories.
 */
package com.priretia.babymonitor.ui;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class of MainActivity that injects its dependencies once a context is available.
 */
public abstract class Hilt_MainActivity extends AppCompatActivity implements GeneratedComponentManager<Object> {
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  // Whether this instance has already been injected.
  private boolean injected = false;

  private void registerContextListener() {
    Hilt_MainActivity.this.addOnContextAvailableListener(
      new OnContextAvailableListener() {
        @Override
        public void onContextAvailable(Context context) {
          Hilt_MainActivity.this.inject();
        }
      });
  }

  /**
   * Creates the component manager. This can be overridden.
   */
  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  protected void inject() {
    // Guards repeat callbacks: the flag is set before injecting, so a second context-available
    // event does not inject the fields again.
    if (!injected) {
      injected = true;
      ((MainActivityInjector) generatedComponent()).inject((MainActivity) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public final ActivityComponentManager componentManager() {
    // Double-checked locking on the volatile field keeps one manager even if generatedComponent is
    // first reached from two threads.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  Hilt_MainActivity() {
    registerContextListener();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hands the superclass's default factory to getActivityFactory, whose result becomes the
    // factory this activity reports.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
