package com.android.vcamera.internal;

/**
 * Marker interface with no members.
 */
public interface Marker {
}
