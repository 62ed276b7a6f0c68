package com.android.vcamera.internal;

/**
 * Final class with no fields or methods beyond the implicit constructor.
 */
public final class PlaceholderTwo {
}
