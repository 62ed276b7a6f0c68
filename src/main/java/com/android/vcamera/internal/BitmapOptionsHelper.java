/*
 * Sets the color space that BitmapFactory should prefer when it decodes with the given options
 * object.
 */
package com.android.vcamera.internal;

import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;

public final class BitmapOptionsHelper {

    public static void setPreferredColorSpace(BitmapFactory.Options options, ColorSpace colorSpace) {
        options.inPreferredColorSpace = colorSpace;
    }
}
