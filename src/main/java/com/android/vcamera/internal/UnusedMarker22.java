/*
 * Declares a final class with no members beyond the implicit constructor.
 */
package com.android.vcamera.internal;

public final class UnusedMarker22 {
}
