package com.android.vcamera.internal;

/**
 * Has no fields, constructors or methods of its own; only the type exists.
 */
public final class PlaceholderFour {}
