/*
 * Declares the activity-level component type. It combines the member injectors for four activities
 * with Hilt's activity component, its view-model factory entry point and its fragment-builder
 * entry point, and adds no members of its own. AppComponent's ActivitySubcomponent is its concrete
 * implementation.
 */
package com.priretia.babymonitor;

import com.priretia.babymonitor.ui.MainActivityInjector;
import com.priretia.babymonitor.ui.cctvcamera.BornActivityInjector;
import com.priretia.babymonitor.ui.cctvcamera.CctvCameraRtcActivityInjector;
import com.priretia.babymonitor.ui.viewer.ViewerRtcActivityInjector;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponent;

public abstract class ActivityBase
        implements MainActivityInjector, 
        BornActivityInjector, 
        CctvCameraRtcActivityInjector, 
        ViewerRtcActivityInjector, ActivityComponent, 
        DefaultViewModelFactories.ActivityEntryPoint, 
        FragmentComponentManager.FragmentComponentBuilderEntryPoint, 
        GeneratedComponent {
}
