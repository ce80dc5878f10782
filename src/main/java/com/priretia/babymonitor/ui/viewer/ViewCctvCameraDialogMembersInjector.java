/*
 * Sets the ViewCctvCameraDialog's settingsRepository field to the given instance by direct
 * assignment, with no null check.
 */
package com.priretia.babymonitor.ui.viewer;

import com.priretia.babymonitor.data.SettingsRepository;

public abstract class ViewCctvCameraDialogMembersInjector {
  public static void injectSettingsRepository(ViewCctvCameraDialog instance,
      SettingsRepository settingsRepository) {
    instance.settingsRepository = settingsRepository;
  }
}
