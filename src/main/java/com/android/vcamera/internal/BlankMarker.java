package com.android.vcamera.internal;

/**
 * Empty final class with no fields or methods.
 */
public final class BlankMarker {}
