/*
 * Starts image uploads from a bitmap, a content URI or a file, each tagged with the same upload
 * parameters. Every entry point wraps the caller's access token, graph path, task id, optional
 * token and failure callback in an A2UUploadCallback and passes it to the matching
 * ImageUploadRequests method. What happens once an upload finishes is left to that callback.
 */
package com.android.vcamera.internal;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.facebook.GraphRequest;

import java.io.File;
import java.io.FileNotFoundException;

public abstract class A2UUploader {

    /**
     * A new Bundle is built for each call, so no two uploads share one parameter object.
     */
    private static Bundle buildUploadParams() {
        Bundle uploadInfo = new Bundle();
        uploadInfo.putString("upload_source", "A2U");
        return uploadInfo;
    }

    public static void uploadImage(final String currentAccessToken, final String graphPath,
        final Bitmap image, final int taskId, @Nullable final String token, final GraphRequest.b onFailure) throws FileNotFoundException {
        final A2UUploadCallback callback = new A2UUploadCallback(currentAccessToken, graphPath, taskId, token, onFailure);
        ImageUploadRequests.uploadBitmap("A2U Image", image, buildUploadParams(), callback);
    }

    public static void uploadImageUri(final String currentAccessToken, final String graphPath,
        final Uri uru, final int taskId, @Nullable final String token, final GraphRequest.b onFailure) throws FileNotFoundException {
        final A2UUploadCallback callback = new A2UUploadCallback(currentAccessToken, graphPath, taskId, token, onFailure);
        ImageUploadRequests.uploadUri("A2U Image", uru, buildUploadParams(), callback);
    }

    public static void uploadImageFile(final String currentAccessToken, final String graphPath,
        final File file, final int taskId, @Nullable final String token, final GraphRequest.b onFailure) throws FileNotFoundException {
        final A2UUploadCallback callback = new A2UUploadCallback(currentAccessToken, graphPath, taskId, token, onFailure);
        ImageUploadRequests.uploadFile("A2U Image", file, buildUploadParams(), callback);
    }
}
