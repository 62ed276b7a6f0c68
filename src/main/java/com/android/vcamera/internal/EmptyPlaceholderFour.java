/*
 * Declares an empty final class with no fields or methods.
 */
package com.android.vcamera.internal;

public final class EmptyPlaceholderFour {
}
