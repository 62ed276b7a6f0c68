package com.android.vcamera.internal;

/**
 * Declares an empty final class with no members or behaviour.
 */
public final class EmptyMarkerFive {}
