package com.android.vcamera.internal;

import android.content.Context;

/**
 * Converts dp and sp values to pixels with the display metrics of the given context. Results are
 * rounded to the nearest pixel, so 10dp at density 2.75 gives 28.
 */
public class DensityUtils {

    private DensityUtils() {
    }

    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int spToPx(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * The other names callers use for the same conversions.
     */
    public static int dp2px(Context context, float dpValue) {
        return dpToPx(context, dpValue);
    }

    public static int dipToPx(Context context, float dpValue) {
        return dpToPx(context, dpValue);
    }

    public static int sp2px(Context context, float spValue) {
        return spToPx(context, spValue);
    }
}
