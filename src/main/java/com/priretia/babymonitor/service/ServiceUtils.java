/*
 * Offers one static prepare method whose body is empty, so calling it has no effect.
 */
package com.priretia.babymonitor.service;

public abstract class ServiceUtils {
    // No-op.
    public static void prepare() {
    }
}
