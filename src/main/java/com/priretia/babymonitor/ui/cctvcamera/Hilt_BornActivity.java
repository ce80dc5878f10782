package com.priretia.babymonitor.ui.cctvcamera;

import O3.a_2;

import Q3.b_2;

import android.content.Context;

import androidx.lifecycle.T_2;

/**
 * The constructor is package-private, so any subclass must be in this package.
 */
public abstract class Hilt_BornActivity extends androidx.appcompat.app.d_2 implements b_2 {
  private volatile a_2 componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  /**
   * Registering the listener in the constructor puts it in place before any context exists.
   */
  Hilt_BornActivity() {
    super();
    _initHiltInternal();
  }

  // Injects dependencies as soon as a context becomes available.
  private void _initHiltInternal() {
    addOnContextAvailableListener(new c.b_2() {
      @Override
      public void a(Context context) {
        inject();
      }
    });
  }

  @Override
  public final Object b() {
    return getComponentManager().b();
  }

  public final a_2 getComponentManager() {
    // Double-checked locking on a volatile field creates at most one manager, even across threads.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected a_2 createComponentManager() {
    return new a_2(this);
  }

  protected void inject() {
    // The flag limits injection to one run for each instance.
    if (!injected) {
      injected = true;
      ((BornActivityInjector) b()).injectBornActivity((BornActivity) Q3.d_2.a(this));
    }
  }

  @Override
  public T_2.c_2 getDefaultViewModelProviderFactory() {
    return N3.a_2.a(this,
        super.getDefaultViewModelProviderFactory());
  }
}
