package com.android.vcamera.internal;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

/**
 * Request body that streams a file in 100 KiB chunks and reports the percentage written after each
 * chunk, on the thread that writes the body.
 */
public class FileUploader extends RequestBody {
    private static final int CHUNK_SIZE = 100 * 1024;

    private final File file;
    private final String contentType;
    private final UploadProgressListener listener;

    public interface UploadProgressListener {
        void onProgressUpdate(int percent);
    }

    public FileUploader(String filePath, String contentType, UploadProgressListener listener) {
        this.file = new File(filePath);
        this.contentType = contentType;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(contentType);
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long total = file.length();
        long written = 0L;
        byte[] buffer = new byte[CHUNK_SIZE];
        try (InputStream in = new FileInputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                sink.write(buffer, 0, read);
                written += read;
                if (listener != null && total > 0) {
                    listener.onProgressUpdate((int) (written * 100L / total));
                }
            }
        }
    }
}
