/*
 * Static setters that assign the settings repository and the payment repository directly to
 * RoleViewerFragment fields. Each sets one field without a null check, and they are independent,
 * so call order does not matter.
 */
package com.priretia.babymonitor.ui.viewer;

import com.priretia.babymonitor.data.PaymentRepository;
import com.priretia.babymonitor.data.SettingsRepository;

public abstract class RoleViewerFragmentMembersInjector {
  public static void injectSettingsRepository(RoleViewerFragment instance,
      SettingsRepository settingsRepository) {
    instance.settingsRepository = settingsRepository;
  }

  public static void injectPaymentRepository(RoleViewerFragment instance,
      PaymentRepository paymentRepository) {
    instance.paymentRepository = paymentRepository;
  }
}
