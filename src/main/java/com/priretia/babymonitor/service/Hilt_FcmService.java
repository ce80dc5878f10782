package com.priretia.babymonitor.service;

import com.google.firebase.messaging.FirebaseMessagingService;

/**
 * Base class of FcmService that injects its dependencies in onCreate().
 */
public abstract class Hilt_FcmService extends FirebaseMessagingService implements Q3.b_2 {
  /**
   * Volatile so the double-checked lock in componentManager() publishes a fully built manager to
   * other threads.
   */
  private volatile O3.g_2 componentManager;

  private final Object componentManagerLock = new Object();

  // Whether this instance has already been injected.
  private boolean injected = false;

  @Override
  public final Object b() {
    return componentManager().b();
  }

  public final O3.g_2 componentManager() {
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
  protected O3.g_2 createComponentManager() {
    return new O3.g_2(this);
  }

  protected void inject() {
    if (!injected) {
      // The flag is set first, so repeated calls never inject twice.
      injected = true;
      ((FcmServiceInjector) b()).inject((FcmService) Q3.d_2.a(this));
    }
  }

  Hilt_FcmService() {
  }

  @Override
  public void onCreate() {
    // Fields are set before super.onCreate(), so base-class startup already sees them.
    inject();
    super.onCreate();
  }
}
