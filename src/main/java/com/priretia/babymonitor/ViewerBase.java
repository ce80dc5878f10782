package com.priretia.babymonitor;

import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.internal.GeneratedComponent;

/**
 * Base type of the view-model component; it declares no members.
 */
public abstract class ViewerBase
        implements ViewModelComponent, 
        HiltViewModelFactory.ViewModelFactoriesEntryPoint, 
        GeneratedComponent {
}
