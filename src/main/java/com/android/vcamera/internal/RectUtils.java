/*
 * Geometry helpers for RectF. They give the center and the corners of a rectangle as flat x,y
 * arrays, measure two edges of a corner list, and compute the axis-aligned bounding rectangle of a
 * list of points.
 */
package com.android.vcamera.internal;

import android.graphics.RectF;

public class RectUtils {
    public static float[] centerPoint(RectF rect) {
        return new float[]{rect.centerX(), rect.centerY()};
    }

    public static float[] cornerPoints(RectF rect) {
        // Corners run clockwise in screen coordinates, starting at top-left: top-left, top-right,
        // bottom-right, bottom-left.
        return new float[]{
                rect.left, rect.top,
                rect.right, rect.top,
                rect.right, rect.bottom,
                rect.left, rect.bottom,
        };
    }

    /**
     * Needs at least six values. It returns the length from point 0 to point 1 and from point 1 to
     * point 2, which are the width and height when given cornerPoints output.
     */
    public static float[] edgeLengths(float[] vertices) {
        return new float[]{
                (float) Math.sqrt(Math.pow(vertices[0] - vertices[2], 2)
                        + Math.pow(vertices[1] - vertices[3], 2)),
                (float) Math.sqrt(Math.pow(vertices[2] - vertices[4], 2)
                        + Math.pow(vertices[3] - vertices[5], 2))
        };
    }

    public static RectF boundingRect(float[] vertices) {
        RectF bounding = new RectF(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY,
                Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);
        // Walks the values in x,y pairs and ignores an odd trailing value.
        for (int i = 1; i < vertices.length; i += 2) {
            // Rounds each coordinate to one decimal before comparing. For example, 3.14 becomes
            // 3.1 and 2.96 becomes 3.0.
            float x = Math.round(vertices[i - 1] * 10f) / 10f;
            float y = Math.round(vertices[i] * 10f) / 10f;
            bounding.left = x < bounding.left ? x : bounding.left;
            bounding.top = y < bounding.top ? y : bounding.top;
            bounding.right = x > bounding.right ? x : bounding.right;
            bounding.bottom = y > bounding.bottom ? y : bounding.bottom;
        }
        // sort swaps sides only when left exceeds right or top exceeds bottom. That happens only
        // when no pair was read, which turns the empty result into an infinite rectangle.
        bounding.sort();
        return bounding;
    }

}
