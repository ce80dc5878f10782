package com.priretia.babymonitor.ui.viewer;

import O3.a_2;

import Q3.b_2;

import android.content.Context;

import androidx.lifecycle.T_2;

/**
 * Subclasses must be in this package because the constructor is package-private.
 */
public abstract class Hilt_ViewerRtcActivity extends androidx.appcompat.app.d_2 implements b_2 {
  private volatile a_2 componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  /**
   * Adding the listener here means it is registered before onCreate supplies a context.
   */
  Hilt_ViewerRtcActivity() {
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
    // The volatile field is checked twice around the lock, so only one manager is ever created.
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
    // The flag makes repeated calls no-ops after the first injection.
    if (!injected) {
      injected = true;
      ((ViewerRtcActivityInjector) b()).injectViewerRtcActivity((ViewerRtcActivity) Q3.d_2.a(this));
    }
  }

  @Override
  public T_2.c_2 getDefaultViewModelProviderFactory() {
    return N3.a_2.a(this,
        super.getDefaultViewModelProviderFactory());
  }
}
