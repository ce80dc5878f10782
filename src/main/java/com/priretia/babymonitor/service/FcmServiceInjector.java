/*
 * Lets the component from Hilt_FcmService.generatedComponent fill an FcmService's fields in one
 * call.
 */
package com.priretia.babymonitor.service;

public interface FcmServiceInjector {
  void inject(FcmService fcmService);
}
