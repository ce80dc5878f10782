package com.priretia.babymonitor;

/**
 * Type returned by the builder; the root component extends it and injects the application.
 */
public abstract class ApplicationBase 
        implements AppInjector, 
        K3.a_2.a_3, 
        O3.b_2.b_3, 
        O3.g_2.a_2, 
        Q3.a_2 {
}
