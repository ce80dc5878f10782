/*
 * Lets the component from Hilt_MainActivity.generatedComponent fill a MainActivity's fields in one
 * call.
 */
package com.priretia.babymonitor.ui;

public interface MainActivityInjector {
  void inject(MainActivity mainActivity);
}
