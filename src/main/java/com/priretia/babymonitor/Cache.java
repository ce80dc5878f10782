/*
 * Declares Cache as an empty abstract type with no state or behavior.
 */
package com.priretia.babymonitor;

public abstract class Cache {
}
