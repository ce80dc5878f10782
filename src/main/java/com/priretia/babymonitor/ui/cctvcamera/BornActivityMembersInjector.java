/*
 * Assigns the given SettingsRepository straight to the BornActivity's settingsRepository field,
 * with no null check.
 */
package com.priretia.babymonitor.ui.cctvcamera;

import com.priretia.babymonitor.data.SettingsRepository;

public abstract class BornActivityMembersInjector {
  public static void injectSettingsRepository(BornActivity instance,
      SettingsRepository settingsRepository) {
    instance.settingsRepository = settingsRepository;
  }
}
