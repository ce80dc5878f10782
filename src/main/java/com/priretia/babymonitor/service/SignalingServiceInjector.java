/*
 * Lets the component from Hilt_SignalingService.generatedComponent fill a SignalingService's
 * fields in one call.
 */
package com.priretia.babymonitor.service;

public interface SignalingServiceInjector {
  void inject(SignalingService signalingService);
}
