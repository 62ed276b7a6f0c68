/*
 * Callback with a failure path that takes an exception and a success path that delivers a bitmap,
 * its ImageData, a string and an optional string.
 */
package com.android.vcamera.internal;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ImageResultListener {
    void onFailure(@NonNull Exception exc);

    void onImageReady(@NonNull Bitmap bitmap, @NonNull ImageData imageData, @NonNull String str, @Nullable String str2);
}
