package com.priretia.babymonitor;

import com.priretia.babymonitor.service.FcmServiceInjector;
import com.priretia.babymonitor.service.SignalingServiceInjector;

/**
 * Joins both service injector interfaces, so one component can inject either service.
 */
public abstract class ServiceBase
        implements FcmServiceInjector, SignalingServiceInjector, J3.d_2, Q3.a_2 {
}
