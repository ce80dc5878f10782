/*
 * Declares an empty abstract class that holds no fields or methods.
 */
package com.priretia.babymonitor.ui.viewer;

public abstract class ViewerPlaceholder {}
