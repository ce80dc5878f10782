package com.priretia.babymonitor.ui;

import android.content.Context;

import androidx.lifecycle.T_2;

/**
 * Base class of MainActivity that injects its dependencies once a context is available.
 */
public abstract class Hilt_MainActivity extends androidx.appcompat.app.d_2 implements Q3.b_2 {
  private volatile O3.a_2 componentManager;

  private final Object componentManagerLock = new Object();

  // Whether this instance has already been injected.
  private boolean injected = false;

  /**
   * Injection is deferred to the context-available callback instead of running in the constructor.
   */
  private void registerContextListener() {
    Hilt_MainActivity.this.addOnContextAvailableListener(
      new c.b_2() {
        @Override
        public void a(Context context) {
          // If this fires again, the injected flag prevents a second injection.
          Hilt_MainActivity.this.inject();
        }
      });
  }

  /**
   * Creates the component manager. This can be overridden.
   */
  protected O3.a_2 createComponentManager() {
    return new O3.a_2(this);
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((MainActivityInjector) b()).inject((MainActivity) Q3.d_2.a(this));
    }
  }

  @Override
  public final Object b() {
    return componentManager().b();
  }

  public final O3.a_2 componentManager() {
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
    // Registered in the constructor so the listener is in place before the first context arrives.
    registerContextListener();
  }

  @Override
  public T_2.c_2 getDefaultViewModelProviderFactory() {
    return N3.a_2.a(this, super.getDefaultViewModelProviderFactory());
  }
}
