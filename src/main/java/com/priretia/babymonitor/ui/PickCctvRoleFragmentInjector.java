/*
 * Lets the component from Hilt_PickCctvRoleFragment.generatedComponent fill the fragment's fields
 * in one call.
 */
package com.priretia.babymonitor.ui;

public interface PickCctvRoleFragmentInjector {
  void inject(PickCctvRoleFragment pickCctvRoleFragment);
}
