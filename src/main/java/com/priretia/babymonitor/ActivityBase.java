package com.priretia.babymonitor;

import com.priretia.babymonitor.ui.MainActivityInjector;
import com.priretia.babymonitor.ui.cctvcamera.BornActivityInjector;
import com.priretia.babymonitor.ui.cctvcamera.CctvCameraRtcActivityInjector;
import com.priretia.babymonitor.ui.viewer.ViewerRtcActivityInjector;

/**
 * Joins the four activity injector interfaces, so one activity-level component can inject any of
 * those activities.
 */
public abstract class ActivityBase
        implements MainActivityInjector, 
        BornActivityInjector, 
        CctvCameraRtcActivityInjector, 
        ViewerRtcActivityInjector, J3.a_2, 
        N3.a_2.a_3, 
        O3.f_2.a_2, 
        Q3.a_2 {
}
