/*
 * Static setters that assign dependencies directly to RoleCctvCameraFragment fields: the network
 * repository, the settings repository and the event bus. Each call sets exactly one field without
 * a null check, and no call depends on another, so they can run in any order.
 */
package com.priretia.babymonitor.ui.cctvcamera;

import com.priretia.babymonitor.data.EventBus;
import com.priretia.babymonitor.data.NetworkRepository;
import com.priretia.babymonitor.data.SettingsRepository;

public abstract class RoleCctvCameraFragmentMembersInjector {
  public static void injectNetworkRepository(RoleCctvCameraFragment instance,
      NetworkRepository networkRepository) {
    instance.networkRepository = networkRepository;
  }

  public static void injectSettingsRepository(RoleCctvCameraFragment instance,
      SettingsRepository settingsRepository) {
    instance.settingsRepository = settingsRepository;
  }

  public static void injectEventBus(RoleCctvCameraFragment instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }
}
