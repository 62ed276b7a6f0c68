/*
 * Declares a final class with no fields, methods or explicit constructor.
 */
package com.android.vcamera.internal;

public final class EmptyStubSix {
}
