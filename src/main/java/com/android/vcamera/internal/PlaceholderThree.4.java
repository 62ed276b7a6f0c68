package com.android.vcamera.internal;

/**
 * Final class with no fields or methods of its own.
 */
public final class PlaceholderThree {
}
