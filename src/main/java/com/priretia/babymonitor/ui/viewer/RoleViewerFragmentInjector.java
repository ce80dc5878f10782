package com.priretia.babymonitor.ui.viewer;

/**
 * Hilt_RoleViewerFragment casts the object from generatedComponent() to this type, so it must
 * implement it.
 */
public interface RoleViewerFragmentInjector {
  void injectRoleViewerFragment(RoleViewerFragment roleViewerFragment);
}
