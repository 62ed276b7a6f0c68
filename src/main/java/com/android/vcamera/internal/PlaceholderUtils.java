/*
 * Holds one static reset method whose body is empty.
 */
package com.android.vcamera.internal;

public final class PlaceholderUtils {
    public static void reset() {}
}
