/*
 * Interface for reading an image's size from a Uri, decoding a rectangle of it into a Bitmap,
 * checking readiness and recycling.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

/**
 * Decodes rectangular regions of an image.
 */
public interface RegionDecoder {

    Point getImageSize(Context context, Uri uri) throws Exception;

    Bitmap decodeRegion(Rect sRect, int options);

    boolean isReady();

    void recycle();
}
