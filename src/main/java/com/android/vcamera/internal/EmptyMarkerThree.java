package com.android.vcamera.internal;

/**
 * Declares an empty final class, carrying no state or behaviour.
 */
public final class EmptyMarkerThree {}
