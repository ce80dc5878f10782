/*
 * Declares Scheduler as an empty abstract type with no members at all.
 */
package com.priretia.babymonitor;

public abstract class Scheduler {
}
