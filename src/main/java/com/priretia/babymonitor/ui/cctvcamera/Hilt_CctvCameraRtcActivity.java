package com.priretia.babymonitor.ui.cctvcamera;

import O3.a_2;

import Q3.b_2;

import android.content.Context;

import androidx.lifecycle.T_2;

/**
 * The package-private constructor restricts subclasses to this package.
 */
public abstract class Hilt_CctvCameraRtcActivity extends androidx.appcompat.app.d_2 implements b_2 {
  private volatile a_2 componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  /**
   * The listener is added here so that it is registered before the context becomes available.
   */
  Hilt_CctvCameraRtcActivity() {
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
    // With the volatile field and this lock, createComponentManager runs at most once per
    // instance.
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
    // Later calls are ignored, so the fields are set only once.
    if (!injected) {
      injected = true;
      ((CctvCameraRtcActivityInjector) b()).injectCctvCameraRtcActivity((CctvCameraRtcActivity) Q3.d_2.a(this));
    }
  }

  @Override
  public T_2.c_2 getDefaultViewModelProviderFactory() {
    return N3.a_2.a(this,
        super.getDefaultViewModelProviderFactory());
  }
}
