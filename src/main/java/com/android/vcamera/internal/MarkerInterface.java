/*
 * Declares a public interface with no methods or constants.
 */
package com.android.vcamera.internal;

public interface MarkerInterface {}
