package com.android.vcamera.internal;

/**
 * Empty final class that declares no fields, methods or constructors.
 */
public final class PlaceholderThree {
}
