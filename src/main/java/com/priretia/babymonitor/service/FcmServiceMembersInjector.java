/*
 * Assigns the given SettingsRepository to an FcmService's field directly, replacing any value
 * already there.
 */
package com.priretia.babymonitor.service;

import com.priretia.babymonitor.data.SettingsRepository;

public abstract class FcmServiceMembersInjector {
  public static void injectSettingsRepository(FcmService instance,
      SettingsRepository settingsRepository) {
    instance.settingsRepository = settingsRepository;
  }
}
