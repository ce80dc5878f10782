package com.priretia.babymonitor.ui.viewer;

/**
 * Hilt_RoleViewerFragment casts the object from b() to this type, so it must implement it.
 */
public interface RoleViewerFragmentInjector {
  void injectRoleViewerFragment(RoleViewerFragment roleViewerFragment);
}
