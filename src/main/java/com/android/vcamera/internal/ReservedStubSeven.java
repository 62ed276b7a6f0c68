/*
 * Empty interface that declares no methods or constants at all.
 */
package com.android.vcamera.internal;

public interface ReservedStubSeven {}
