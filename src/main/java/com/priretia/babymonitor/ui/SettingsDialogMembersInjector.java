/*
 * Sets a SettingsDialog's settingsRepository and paymentRepository fields by plain assignment, one
 * static method per field, so each can be called on its own and any earlier value is overwritten.
 */
package com.priretia.babymonitor.ui;

import com.priretia.babymonitor.data.PaymentRepository;
import com.priretia.babymonitor.data.SettingsRepository;

public abstract class SettingsDialogMembersInjector {
  public static void injectSettingsRepository(SettingsDialog instance,
      SettingsRepository settingsRepository) {
    instance.settingsRepository = settingsRepository;
  }

  public static void injectPaymentRepository(SettingsDialog instance,
      PaymentRepository paymentRepository) {
    instance.paymentRepository = paymentRepository;
  }
}
