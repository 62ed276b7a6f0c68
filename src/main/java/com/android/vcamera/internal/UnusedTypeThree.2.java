package com.android.vcamera.internal;

/**
 * A final class with no fields or methods.
 */
public final class UnusedTypeThree {}
