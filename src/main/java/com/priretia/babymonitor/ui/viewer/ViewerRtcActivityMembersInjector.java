/*
 * Static setters that each assign one dependency straight to a ViewerRtcActivity field: the event
 * bus, the settings repository and the payment repository. None checks for null or depends on
 * another, so they can be called in any order.
 */
package com.priretia.babymonitor.ui.viewer;

import com.priretia.babymonitor.data.EventBus;
import com.priretia.babymonitor.data.PaymentRepository;
import com.priretia.babymonitor.data.SettingsRepository;

public abstract class ViewerRtcActivityMembersInjector {
  public static void injectEventBus(ViewerRtcActivity instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }

  public static void injectSettingsRepository(ViewerRtcActivity instance,
      SettingsRepository settingsRepository) {
    instance.settingsRepository = settingsRepository;
  }

  public static void injectPaymentRepository(ViewerRtcActivity instance,
      PaymentRepository paymentRepository) {
    instance.paymentRepository = paymentRepository;
  }
}
