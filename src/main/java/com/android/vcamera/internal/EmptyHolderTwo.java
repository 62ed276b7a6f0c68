package com.android.vcamera.internal;

/**
 * Declares an empty final class implementing SessionCallback, adding no members of its own.
 */
public final class EmptyHolderTwo implements SessionCallback {
}
