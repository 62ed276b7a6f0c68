/*
 * Final class with no members, so it adds no behavior.
 */
package com.android.vcamera.internal;

public final class PlaceholderHolderA {
}
