/*
 * Final class with no members; it declares nothing beyond its type.
 */
package com.android.vcamera.internal;

public final class PlaceholderLambda {
}
