/*
 * Empty final class with no fields or methods, so it has no behavior.
 */
package com.android.vcamera.internal;

public final class ReservedPlaceholderD {
}
