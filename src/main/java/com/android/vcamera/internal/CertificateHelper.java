package com.android.vcamera.internal;

import android.content.Context;
import android.os.Handler;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies certificate files out of the assets. A failed copy is reported to the error callback on
 * the main thread of the context that set it.
 */
public class CertificateHelper {

    private static final String TAG = "CertificateHelper";

    public interface ErrorCallback {
        void onError(String errorMsg);
    }

    private static ErrorCallback errorCallback;
    private static Handler mainHandler;

    public static void setErrorCallback(Context context, ErrorCallback callback) {
        mainHandler = new Handler(context.getMainLooper());
        errorCallback = callback;
    }

    /**
     * Writes the whole stream to path, replacing the file, and closes the stream. Returns false
     * when reading or writing fails.
     */
    public static boolean copyAssetFile(InputStream in, String path) {
        try (InputStream input = in; OutputStream out = new FileOutputStream(path)) {
            byte[] buffer = new byte[4096];
            int count;
            while ((count = input.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return true;
        } catch (IOException e) {
            Logger4.error(TAG, "copyAssetFile: " + path + " failed: " + e.getMessage());
            final ErrorCallback callback = errorCallback;
            if (callback != null) {
                final String msg = e.getMessage();
                mainHandler.post(() -> callback.onError(msg));
            }
            return false;
        }
    }
}
