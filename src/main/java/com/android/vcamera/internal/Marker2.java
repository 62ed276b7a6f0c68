/*
 * Declares an empty interface with no methods.
 */
package com.android.vcamera.internal;

public interface Marker2 {}
