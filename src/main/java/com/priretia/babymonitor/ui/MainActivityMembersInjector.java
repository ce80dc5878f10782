/*
 * Writes the given SettingsRepository and EventBus straight into MainActivity's fields; each
 * static method sets one field and neither reads the other.
 */
package com.priretia.babymonitor.ui;

import com.priretia.babymonitor.data.EventBus;
import com.priretia.babymonitor.data.SettingsRepository;

public abstract class MainActivityMembersInjector {
  public static void injectSettingsRepository(MainActivity instance,
      SettingsRepository settingsRepository) {
    instance.settingsRepository = settingsRepository;
  }

  public static void injectEventBus(MainActivity instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }
}
