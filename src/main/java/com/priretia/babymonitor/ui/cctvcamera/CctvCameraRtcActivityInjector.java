package com.priretia.babymonitor.ui.cctvcamera;

/**
 * Hilt_CctvCameraRtcActivity casts the result of generatedComponent() to this, so it must implement
 * it.
 */
public interface CctvCameraRtcActivityInjector {
  void injectCctvCameraRtcActivity(CctvCameraRtcActivity cctvCameraRtcActivity);
}
