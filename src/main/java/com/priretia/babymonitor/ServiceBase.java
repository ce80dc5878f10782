/*
 * Declares the service-level component type, joining the injectors for two services with Hilt's
 * service component. AppComponent's ServiceInjector implements it.
 */
package com.priretia.babymonitor;

import com.priretia.babymonitor.service.FcmServiceInjector;
import com.priretia.babymonitor.service.SignalingServiceInjector;

import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.internal.GeneratedComponent;

public abstract class ServiceBase
        implements FcmServiceInjector, SignalingServiceInjector, ServiceComponent, GeneratedComponent {
}
