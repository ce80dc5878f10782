package com.priretia.babymonitor.ui.cctvcamera;

/**
 * Hilt_BornActivity casts the object from generatedComponent() to this, so a mismatch throws
 * ClassCastException.
 */
public interface BornActivityInjector {
  void injectBornActivity(BornActivity bornActivity);
}
