/*
 * Assigns the given SettingsRepository to a MyApp's settingsRepository field during app injection.
 */
package com.priretia.babymonitor;

import com.priretia.babymonitor.data.SettingsRepository;

public abstract class AppSetup {
  public static void setSettings(MyApp instance, SettingsRepository settings) {
    instance.settingsRepository = settings;
  }
}
