/*
 * Lets FcmService receive its fields before the Firebase messaging base starts: onCreate calls
 * inject first, and inject casts the component from generatedComponent to FcmServiceInjector and
 * passes this instance. The component manager is created on first use and shared by every later
 * call.
 */
package com.priretia.babymonitor.service;

import com.google.firebase.messaging.FirebaseMessagingService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class of FcmService that injects its dependencies in onCreate().
 */
public abstract class Hilt_FcmService extends FirebaseMessagingService implements GeneratedComponentManager<Object> {
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  // Whether this instance has already been injected.
  private boolean injected = false;

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public final ServiceComponentManager componentManager() {
    // Double-checked locking on the volatile field: the unlocked test skips the lock once the
    // manager is set, and the locked retest stops two threads from each creating one.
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
      ((FcmServiceInjector) generatedComponent()).inject((FcmService) UnsafeCasts.unsafeCast(this));
    }
  }

  Hilt_FcmService() {
  }

  @Override
  public void onCreate() {
    inject();
    super.onCreate();
  }
}
