/*
 * Declares an empty final class; it adds no members at all.
 */
package com.android.vcamera.internal;

public final class PlaceholderTwo5 {
}
