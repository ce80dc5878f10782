package com.priretia.babymonitor.ui.viewer;

/**
 * Hilt_ViewerRtcActivity casts the object from generatedComponent() to this, so it must implement
 * it.
 */
public interface ViewerRtcActivityInjector {
  void injectViewerRtcActivity(ViewerRtcActivity viewerRtcActivity);
}
