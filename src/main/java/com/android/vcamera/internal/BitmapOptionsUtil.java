/*
 * Writes the given color space into the options' outColorSpace field, changing the options object
 * in place.
 */
package com.android.vcamera.internal;

import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;

public final class BitmapOptionsUtil {
    public static void setOutColorSpace(BitmapFactory.Options options, ColorSpace colorSpace) {
        options.outColorSpace = colorSpace;
    }
}
