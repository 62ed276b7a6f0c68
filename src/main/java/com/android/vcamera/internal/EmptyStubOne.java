/*
 * Empty final class with no fields, methods or declared constructor.
 */
package com.android.vcamera.internal;

public final class EmptyStubOne {
}
