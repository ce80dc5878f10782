package com.priretia.babymonitor;

import android.app.Application;

public abstract class BaseApplication extends Application implements Q3.b_2 {
  private final O3.d_2 lazyComponent =
      new O3.d_2(
          new O3.e_2() {
            @Override
            public Object get() {
              return AppComponent.builder().appModule(new P3.a_2(BaseApplication.this)).build();
            }
          });

  private boolean injected = false;

  public final O3.d_2 lazyComponent() {
    return lazyComponent;
  }

  /** Returns the lazily built application component. */
  @Override
  public final Object b() {
    return lazyComponent().b();
  }

  /**
   * The flag makes later calls do nothing, so the application is injected at most once.
   */
  protected void injectOnce() {
    if (!injected) {
      injected = true;
      ((AppInjector) (b())).inject(Q3.d_2.a(BaseApplication.this));
    }
  }

  @Override
  public void onCreate() {
    // Injection runs before super.onCreate, so the injected fields are already set when that body
    // runs.
    injectOnce();
    super.onCreate();
  }
}
