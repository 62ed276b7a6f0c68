/*
 * Interface with no members, usable only as a type marker.
 */
package com.android.vcamera.internal;

public interface MarkerInterface4 {
}
