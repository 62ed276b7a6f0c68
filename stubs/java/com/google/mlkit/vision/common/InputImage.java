// Stand-in for com.google.mlkit.vision.common.InputImage (ML Kit), whose detectors run Google's native models.
// Keeps the frame or bitmap it is made from.
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class InputImage {
    public static final int IMAGE_FORMAT_NV21 = 17;
    public static final int IMAGE_FORMAT_YV12 = 842094169;

    private final byte[] byteArray;
    private final int width;
    private final int height;
    private final int rotationDegrees;
    private final int format;
    private Bitmap bitmap;

    private InputImage(byte[] byteArray, int width, int height, int rotationDegrees, int format) {
        this.byteArray = byteArray;
        this.width = width;
        this.height = height;
        this.rotationDegrees = rotationDegrees;
        this.format = format;
    }

    /**
     * The buffer's remaining bytes are copied, so the caller may reuse the buffer at once.
     */
    public static InputImage fromByteBuffer(ByteBuffer byteBuffer, int width, int height, int rotationDegrees, int format) {
        byte[] bytes = new byte[byteBuffer.remaining()];
        byteBuffer.duplicate().get(bytes);
        return fromByteArray(bytes, width, height, rotationDegrees, format);
    }

    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        InputImage image = fromByteArray(null, bitmap.getWidth(), bitmap.getHeight(), rotationDegrees, -1);
        image.bitmap = bitmap;
        return image;
    }

    public byte[] getByteArray() {
        return byteArray;
    }

    public Bitmap getBitmapInternal() {
        return bitmap;
    }

    public static InputImage fromByteArray(byte[] byteArray, int width, int height, int rotationDegrees, int format) {
        if (rotationDegrees % 90 != 0) {
            throw new IllegalArgumentException("Invalid rotation. Only 0, 90, 180, 270 are supported currently.");
        }
        return new InputImage(byteArray, width, height, rotationDegrees, format);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotationDegrees() {
        return rotationDegrees;
    }

    public int getFormat() {
        return format;
    }
}
