/*
 * Empty interface with no methods, usable only as a type marker.
 */
package com.android.vcamera.internal;

public interface MarkerInterface2 {
}
