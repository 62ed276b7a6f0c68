package com.android.vcamera.internal;

/**
 * Marker interface that adds no members to Marker6.
 */
public interface ExtraMarker extends Marker6 {}
