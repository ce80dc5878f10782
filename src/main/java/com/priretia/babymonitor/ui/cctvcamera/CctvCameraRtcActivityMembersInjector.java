/*
 * Stores the given EventBus reference directly in the activity's eventBus field, without checking
 * it for null.
 */
package com.priretia.babymonitor.ui.cctvcamera;

import com.priretia.babymonitor.data.EventBus;

public abstract class CctvCameraRtcActivityMembersInjector {
  public static void injectEventBus(CctvCameraRtcActivity instance, EventBus eventBus) {
    instance.eventBus = eventBus;
  }
}
