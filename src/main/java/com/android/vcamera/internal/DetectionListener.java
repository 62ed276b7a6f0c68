package com.android.vcamera.internal;

import androidx.annotation.NonNull;

import com.gardario.android.anywhere.tvuscan.base.GraphicOverlay;

/**
 * Receives what a VisionImageAnalyzer found in one image. source tells where the image came from:
 * 1 for a camera frame, 0 for a picked bitmap.
 */
public interface DetectionListener<T> {
    void onSuccess(@NonNull T results, @NonNull GraphicOverlay graphicOverlay, int source);

    void onFailure(@NonNull Exception e);
}
