/*
 * Callback contract that receives images either as a raw ByteBuffer with width, height and
 * rotation values, or as a Bitmap, each paired with a GraphicOverlay.
 */
package com.android.vcamera.internal;

import android.graphics.Bitmap;

import com.gardario.android.anywhere.tvuscan.base.GraphicOverlay;

import java.nio.ByteBuffer;

public interface FrameListener2 {
    void onFrame(ByteBuffer byteBuffer, int width, int height, int rotation, GraphicOverlay graphicOverlay, int realRotationOrientation);

    void onBitmap(Bitmap bitmap, GraphicOverlay graphicOverlay, int orientation);
}
