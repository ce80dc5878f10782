package com.priretia.babymonitor;

/**
 * Base type of the viewer-level component; it declares no members.
 */
public abstract class ViewerBase
        implements J3.e_2, 
        N3.d_2.b_2, 
        Q3.a_2 {
}
