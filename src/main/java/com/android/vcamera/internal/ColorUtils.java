/*
 * Final class with no members; nothing to call.
 */
package com.android.vcamera.internal;

public final class ColorUtils {
}
