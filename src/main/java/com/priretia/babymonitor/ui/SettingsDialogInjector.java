/*
 * Lets the component from Hilt_SettingsDialog.generatedComponent fill a SettingsDialog's fields in
 * one call.
 */
package com.priretia.babymonitor.ui;

public interface SettingsDialogInjector {
  void inject(SettingsDialog settingsDialog);
}
