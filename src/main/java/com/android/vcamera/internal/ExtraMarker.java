package com.android.vcamera.internal;

/**
 * Marker interface that adds no members to ConnectionBase.
 */
public interface ExtraMarker extends ConnectionBase {}
