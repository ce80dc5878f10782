package com.priretia.babymonitor.ui.cctvcamera;

/**
 * Hilt_RoleCctvCameraFragment casts the result of generatedComponent() to this, so a mismatch
 * throws ClassCastException.
 */
public interface RoleCctvCameraFragmentInjector {
  void injectRoleCctvCameraFragment(RoleCctvCameraFragment roleCctvCameraFragment);
}
