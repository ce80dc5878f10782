package com.priretia.babymonitor.service;

import androidx.lifecycle.v_2;

/**
 * Base class of SignalingService that injects its dependencies in onCreate().
 */
public abstract class Hilt_SignalingService extends v_2 implements Q3.b_2 {
  /**
   * Volatile is required for the double-checked locking below; without it another thread could see
   * a half-built manager.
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
      injected = true;
      ((SignalingServiceInjector) b()).inject((SignalingService) Q3.d_2.a(this));
    }
  }

  Hilt_SignalingService() {
  }

  @Override
  public void onCreate() {
    // Injection precedes super.onCreate() so dependencies exist during the base class's own
    // creation.
    inject();
    super.onCreate();
  }
}
