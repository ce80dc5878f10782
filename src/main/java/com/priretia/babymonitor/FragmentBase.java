package com.priretia.babymonitor;

import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.internal.GeneratedComponent;

/**
 * Base type of the activity-retained component; it declares no members.
 */
public abstract class FragmentBase
        implements ActivityRetainedComponent, 
        ActivityComponentManager.ActivityComponentBuilderEntryPoint, 
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, 
        GeneratedComponent {
}
