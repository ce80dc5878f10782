package com.priretia.babymonitor.ui.viewer;

/**
 * Hilt_ViewCctvCameraDialog casts generatedComponent()'s result to this, so a mismatch throws
 * ClassCastException.
 */
public interface ViewCctvCameraDialogInjector {
  void injectViewCctvCameraDialog(ViewCctvCameraDialog viewCctvCameraDialog);
}
