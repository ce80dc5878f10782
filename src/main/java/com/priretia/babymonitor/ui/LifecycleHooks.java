/*
 * Declares two parameterless callbacks, onReady and onRelease, that implementing classes must
 * provide.
 */
package com.priretia.babymonitor.ui;

public interface LifecycleHooks {

    void onReady();

    void onRelease();
}
