/*
 * Declares an interface with no methods; implementing it only adds the type.
 */
package com.android.vcamera.internal;

public interface MarkerInterface22 { }
