/*
 * Static helpers on flat float arrays of x,y pairs. They give the centre and four corners of a
 * rectangle, two side lengths from those corners, and the bounding rectangle of any point list.
 */
package com.android.vcamera.internal;

import android.graphics.RectF;

public class RectGeometry {

    public static float[] centerPoint(RectF rect) {
        return new float[]{rect.centerX(), rect.centerY()};
    }

    /**
     * Corners run top-left, top-right, bottom-right, bottom-left, which is clockwise in screen
     * coordinates where y grows downward.
     */
    public static float[] rectCorners(RectF r) {
        return new float[]{
                r.left, r.top, r.right, r.top, r.right, r.bottom, r.left, r.bottom
        };
    }

    /**
     * Reads only the first three points. For rectCorners output this gives width then height, e.g.
     * the corners of (0,0,4,3) give {4, 3}.
     */
    public static float[] segmentLengths(float[] points) {
        return new float[]{
                (float) Math.sqrt(Math.pow(points[0] - points[2], 2) + Math.pow(points[1] - points[3], 2)),
                (float) Math.sqrt(Math.pow(points[2] - points[4], 2) + Math.pow(points[3] - points[5], 2))
        };
    }

    public static RectF boundsOfPoints(float[] values) {
        RectF r = new RectF(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);
        // Starting at 1 and stepping by 2 visits each x,y pair, and a trailing odd value is
        // ignored. With an empty array, sort swaps the inverted infinite bounds to left = -∞ and
        // right = +∞.
        for (int i = 1; i < values.length; i += 2) {
            // round to one decimal place
            float x = Math.round(values[i - 1] * 10) / 10f;
            // Worked case: 2.26 becomes round(22.6) = 23, then 23 / 10 = 2.3.
            float y = Math.round(values[i] * 10) / 10f;

            r.left = x < r.left ? x : r.left;
            r.top = y < r.top ? y : r.top;
            r.right = x > r.right ? x : r.right;
            r.bottom = y > r.bottom ? y : r.bottom;
        }
        r.sort();
        return r;
    }
}
