/*
 * Declares the single method through which the application object receives its dependencies.
 */
package com.priretia.babymonitor;

public interface AppInjector {
  void inject(MyApp myApp);
}
