package com.android.vcamera.internal;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;
import com.gardario.android.anywhere.tvuscan.base.GraphicOverlay;

import java.nio.ByteBuffer;

/**
 * Runs a detector on camera frames (NV21) and on bitmaps, and hands each result with its source to
 * the listener. Nothing is analysed once closed.
 */
public abstract class VisionImageAnalyzer<T> implements FrameListener2 {
    private static final String TAG = "VisionImageAnalyzer";

    private DetectionListener<T> listener;
    private volatile boolean closed = false;

    public void setListener(DetectionListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public void onFrame(ByteBuffer byteBuffer, int width, int height, int rotation, GraphicOverlay graphicOverlay, int source) {
        if (closed) {
            return;
        }
        detect(InputImage.fromByteBuffer(byteBuffer, width, height, rotation, InputImage.IMAGE_FORMAT_NV21), graphicOverlay, source);
    }

    @Override
    public void onBitmap(Bitmap bitmap, GraphicOverlay graphicOverlay, int source) {
        if (closed) {
            return;
        }
        detect(InputImage.fromBitmap(bitmap, 0), graphicOverlay, source);
    }

    private void detect(InputImage image, GraphicOverlay graphicOverlay, int source) {
        // The task listeners run on the main thread.
        process(image)
                .addOnSuccessListener(results -> {
                    if (!closed && listener != null) {
                        listener.onSuccess(results, graphicOverlay, source);
                    }
                })
                .addOnFailureListener(e -> {
                    Logger4.error(TAG, "detect failed: " + e.getMessage());
                    if (!closed && listener != null) {
                        listener.onFailure(e);
                    }
                });
    }

    public void close() {
        closed = true;
    }

    protected abstract Task<T> process(InputImage image);
}
