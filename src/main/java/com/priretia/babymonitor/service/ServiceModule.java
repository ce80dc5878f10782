/*
 * An abstract class with no members, so it carries no state or behaviour of its own.
 */
package com.priretia.babymonitor.service;

public abstract class ServiceModule {
}
