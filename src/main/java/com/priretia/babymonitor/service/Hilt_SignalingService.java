/*
 * Lets SignalingService receive its fields before LifecycleService's own onCreate runs: onCreate
 * calls inject first, and inject casts the component from generatedComponent to
 * SignalingServiceInjector and passes this instance. The injected flag limits injection to one run
 * per instance, even if inject is called again.
 */
package com.priretia.babymonitor.service;

import androidx.lifecycle.LifecycleService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class of SignalingService that injects its dependencies in onCreate().
 */
public abstract class Hilt_SignalingService extends LifecycleService implements GeneratedComponentManager<Object> {
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  // Whether this instance has already been injected.
  private boolean injected = false;

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public final ServiceComponentManager componentManager() {
    // The volatile read returns a ready manager without locking; the second null test inside the
    // lock keeps one manager per service instance.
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
  protected ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((SignalingServiceInjector) generatedComponent()).inject((SignalingService) UnsafeCasts.unsafeCast(this));
    }
  }

  Hilt_SignalingService() {
  }

  @Override
  public void onCreate() {
    inject();
    super.onCreate();
  }
}
