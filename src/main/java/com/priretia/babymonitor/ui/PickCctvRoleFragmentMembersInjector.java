/*
 * Stores the given SettingsRepository in a PickCctvRoleFragment's field by plain assignment,
 * overwriting any earlier value.
 */
package com.priretia.babymonitor.ui;

import com.priretia.babymonitor.data.SettingsRepository;

public abstract class PickCctvRoleFragmentMembersInjector {
  public static void injectSettingsRepository(PickCctvRoleFragment instance,
      SettingsRepository settingsRepository) {
    instance.settingsRepository = settingsRepository;
  }
}
