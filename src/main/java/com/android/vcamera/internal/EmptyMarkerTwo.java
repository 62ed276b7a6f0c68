package com.android.vcamera.internal;

/**
 * Declares an empty final class with nothing inside it.
 */
public final class EmptyMarkerTwo {}
