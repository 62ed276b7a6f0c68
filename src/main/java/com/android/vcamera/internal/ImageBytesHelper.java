/*
 * Copies pixel data out of image planes into one byte array, either as luma followed by chroma or
 * as JPEG bytes gathered across planes.
 */
package com.android.vcamera.internal;

import android.media.Image;

import java.nio.ByteBuffer;

public abstract class ImageBytesHelper {
    // Copies the Y plane, then the chroma bytes of plane 2 right after it.
    public static byte[] extractYuvBytes(final ImageFrame image) {
        // Rewinding makes every call read from position 0, even if an earlier reader moved the
        // buffers.
        image.getPlanes()[0].getBuffer().rewind();
        image.getPlanes()[1].getBuffer().rewind();
        image.getPlanes()[2].getBuffer().rewind();
        final int height = image.getHeight();
        final int rowStride = image.getPlanes()[0].getRowStride();
        final int yRemaining = image.getPlanes()[0].getBuffer().remaining();
        final int chromaRemaining = image.getPlanes()[1].getBuffer().remaining();
        final int chromaOffset = image.getPlanes()[0].getRowStride() * height;
        // The size comes from plane 0's row stride, so row padding is included: a stride of 1280
        // and a height of 720 give 1,382,400 bytes, with chroma starting at 921,600. Plane 2 must
        // hold at least as many bytes as plane 1 reports, or get throws BufferUnderflowException.
        final byte[] bytes = new byte[rowStride * height * 3 / 2];
        image.getPlanes()[0].getBuffer().get(bytes, 0, yRemaining);
        image.getPlanes()[2].getBuffer().get(bytes, chromaOffset, chromaRemaining);
        return bytes;
    }

    // Gathers jpegSize bytes from every plane except plane 1.
    public static byte[] extractJpegBytes(final Image image, int jpegSize) {
        final byte[] bytes = new byte[jpegSize];
        final Image.Plane[] planes = image.getPlanes();
        int offset = 0;
        for (int i = 0; i < planes.length; i++) {
            if(i == 1) {
                continue;
            }
            final Image.Plane plane = planes[i];
            final ByteBuffer buffer = plane.getBuffer();
            int remaining = buffer.remaining();
            StringBuilder message = new StringBuilder().append("getResultJpeg jpegSize:").append(jpegSize).append(" jpegByteBuffer:").append(remaining).append(" position:");
            LogUtil.appendAndLog(message, offset, "VivoImageToByteArrayHelper");
            // jpegSize also serves as the count still to copy. With 1000 wanted and 600 in plane
            // 0, 600 bytes are copied and then 400 come from plane 2; if the planes run out first,
            // the rest of the array stays zero.
            if(jpegSize <= remaining) {
                buffer.get(bytes, offset, jpegSize);
                return bytes;
            }
            else {
                buffer.get(bytes, offset, remaining);
                offset += remaining;
                jpegSize -= remaining;
            }
        }
        return bytes;
    }
}
