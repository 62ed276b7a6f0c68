package com.android.vcamera.internal;

/**
 * Declares no fields or methods and, being final, cannot be extended.
 */
public final class EmptyStub {
}
