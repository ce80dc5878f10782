package com.priretia.babymonitor;

/**
 * Base type of the service-level component; it declares no members.
 */
public abstract class FragmentBase
        implements J3.b_2, 
        O3.a_2.a_3, 
        O3.b_2.d_2, 
        Q3.a_2 {
}
