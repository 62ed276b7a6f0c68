package com.android.vcamera.internal;

/**
 * No fields or methods, so every instance is alike.
 */
public final class EmptyHolder {
}
