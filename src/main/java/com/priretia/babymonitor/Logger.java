/*
 * Declares Logger as an empty abstract type with no state or behavior.
 */
package com.priretia.babymonitor;

public abstract class Logger {
}
