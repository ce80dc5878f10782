/*
 * Sets a SignalingService's eventBus and settingsRepository fields by plain assignment, one static
 * method per field, so the two calls can come in either order.
 */
package com.priretia.babymonitor.service;

import com.priretia.babymonitor.data.EventBus;
import com.priretia.babymonitor.data.SettingsRepository;

public abstract class SignalingServiceMembersInjector {
  public static void injectEventBus(SignalingService instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void injectSettingsRepository(SignalingService instance,
      SettingsRepository settingsRepository) {
    instance.settingsRepository = settingsRepository;
  }
}
