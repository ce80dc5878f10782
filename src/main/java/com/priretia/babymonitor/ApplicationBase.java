/*
 * Declares the root component type. It combines MyApp injection with Hilt's entry points for the
 * fragment context flag, for activity-retained builders and for service builders, and adds no
 * members. AppComponent's AppComponentImpl implements it.
 */
package com.priretia.babymonitor;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponent;

public abstract class ApplicationBase 
        implements AppInjector, 
        FragmentGetContextFix.FragmentGetContextFixEntryPoint, 
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, 
        ServiceComponentManager.ServiceComponentBuilderEntryPoint, 
        GeneratedComponent {
}
