/*
 * Callback pair for an image save: success delivers bitmap, format, file path and an optional uri,
 * and failure delivers the exception.
 */
package com.android.vcamera.internal;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ImageSaveCallback {
    void onImageSaved(@NonNull Bitmap bitmap, @NonNull ImageFormat format,
                      @NonNull String filePath, @Nullable String uri);

    void onFailure(@NonNull Exception e);
}
