/*
 * Declares the fragment-level component type. It joins the member injectors for three fragments
 * and two dialogs with Hilt's fragment component and its fragment view-model entry point, and adds
 * no members. AppComponent's FragmentSubcomponent implements it.
 */
package com.priretia.babymonitor;

import com.priretia.babymonitor.ui.PickCctvRoleFragmentInjector;
import com.priretia.babymonitor.ui.SettingsDialogInjector;
import com.priretia.babymonitor.ui.cctvcamera.RoleCctvCameraFragmentInjector;
import com.priretia.babymonitor.ui.viewer.RoleViewerFragmentInjector;
import com.priretia.babymonitor.ui.viewer.ViewCctvCameraDialogInjector;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponent;

public abstract class ViewBase
        implements PickCctvRoleFragmentInjector, 
        SettingsDialogInjector, 
        RoleCctvCameraFragmentInjector, 
        RoleViewerFragmentInjector, 
        ViewCctvCameraDialogInjector, 
        FragmentComponent,
        DefaultViewModelFactories.FragmentEntryPoint,
        GeneratedComponent {
}
