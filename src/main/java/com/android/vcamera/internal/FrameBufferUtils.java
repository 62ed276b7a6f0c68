package com.android.vcamera.internal;

import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.media.Image;

import com.vivo.vivo3rdalgoservice.CaptureResultComposition;

import java.nio.ByteBuffer;

public abstract class FrameBufferUtils {

    /**
     * One image buffer holding a copy of the image's planes one after another, stamped with the
     * result's sensor timestamp.
     */
    public static FrameBuffers createBuffers(ImageFrame image, TotalCaptureResult result) {
        long timestamp = result.get(CaptureResult.SENSOR_TIMESTAMP);
        Image.Plane[] planes = image.getPlanes();
        int length = 0;
        for (Image.Plane plane : planes) {
            length += plane.getBuffer().remaining();
        }
        byte[] data = new byte[length];
        int offset = 0;
        for (Image.Plane plane : planes) {
            ByteBuffer buffer = plane.getBuffer().duplicate();
            int remaining = buffer.remaining();
            buffer.get(data, offset, remaining);
            offset += remaining;
        }
        FrameBuffers buffers = new FrameBuffers();
        buffers.addBuffer(new ImageBuffer(data, result, image.getWidth(), image.getHeight(), timestamp, image.getFormat()));
        buffers.timestamp = timestamp;
        buffers.frameCount = 1;
        buffers.captureResult = new CaptureResultComposition(result);
        return buffers;
    }
}
