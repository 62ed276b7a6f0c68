/*
 * Copies images between content URIs and local files. saveFromUri copies the content behind a URI
 * to an output path built from the URI, the size, the folder and the name. writeToUri copies a
 * local file into the output stream opened for a URI. Both report failure through their return
 * value rather than throwing: an empty string or false.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

import okio.BufferedSource;
import okio.Okio;

public class ImageSaver {
    public static String saveFromUri(Context context, String uri,
                                     int width,
                                     int height,
                                     String relativePath, String displayName) {
        BufferedSource source = null;
        try {
            Uri imageUri = Uri.parse(uri);
            String path = FileHelper.buildOutputPath(context, ImageFileNames.build(uri, width, height),
                    relativePath, displayName);

            boolean isOkay;
            File file = new File(path);
            // If a file already exists at the derived path, it is returned without reading the
            // URI, so repeat calls with the same inputs reuse the first copy.
            if (file.exists()) {
                return path;
            } else {
                InputStream is = context.getContentResolver().openInputStream(imageUri);
                // requireNonNull turns a null stream from the resolver into an exception, and the
                // catch below turns that into an empty result.
                source = Okio.buffer(Okio.source(Objects.requireNonNull(is)));
                isOkay = FileHelper.writeSource(source, file);
            }

            if (isOkay) return path;
            else return "";
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the source on every path that opened it, including failed writes and
            // exceptions.
            if (source != null && source.isOpen()) FileHelper.closeQuietly(source);
        }

        return "";
    }

    public static boolean writeToUri(Context context, File file, Uri uri) {
        try {
            OutputStream os = context.getContentResolver().openOutputStream(uri);
            // Returns whatever copyToStream reports. Any exception, including a failure to open
            // the stream, yields false.
            return FileHelper.copyToStream(file, os);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
