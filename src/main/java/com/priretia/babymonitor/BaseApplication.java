/*
 * An application base that owns the root component. A manager builds the root lazily through
 * AppComponent's builder, using this application as the context module, and onCreate injects the
 * application once before the platform's own onCreate runs.
 */
package com.priretia.babymonitor;

import android.app.Application;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class BaseApplication extends Application implements GeneratedComponentManager<Object> {
  private final ApplicationComponentManager lazyComponent =
      new ApplicationComponentManager(
          new ComponentSupplier() {
            @Override
            public Object get() {
              return AppComponent.builder().appModule(new ApplicationContextModule(BaseApplication.this)).build();
            }
          });

  /**
   * Guards injectOnce, so repeated calls inject only the first time.
   */
  private boolean injected = false;

  public final ApplicationComponentManager lazyComponent() {
    return lazyComponent;
  }

  /** Returns the lazily built application component. */
  @Override
  public final Object generatedComponent() {
    return lazyComponent().generatedComponent();
  }

  protected void injectOnce() {
    if (!injected) {
      // The flag is set before the inject call, so a re-entrant call made during injection does
      // nothing.
      injected = true;
      ((AppInjector) generatedComponent()).inject(UnsafeCasts.unsafeCast(BaseApplication.this));
    }
  }

  @Override
  public void onCreate() {
    // Injection comes first, so the application's fields are set before the rest of startup runs.
    injectOnce();
    super.onCreate();
  }
}
