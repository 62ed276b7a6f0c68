/*
 * Uploads an in-memory byte array in 100 KiB chunks and, after each chunk is written to the sink,
 * posts the upload percentage to the listener on the Android main thread.
 */
package com.gardario.android.anywhere.mediastrem.delegation;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import javax.annotation.Nullable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class ProgressRequestBody extends RequestBody {

    private static final int CHUNK_SIZE = 100*1024;

    private byte[] content;
    private String contentTypeString;
    private ProgressListener listener;

    public ProgressRequestBody(byte[] content, String contentType, ProgressListener listener) {
        this.content = content;
        this.contentTypeString = contentType;
        this.listener = listener;
    }

    @Override public long contentLength() throws IOException {
        return content.length;
    }

    @Override
    @Nullable
    public MediaType contentType() {
        if (!contentTypeString.endsWith("/*"))
            contentTypeString = contentTypeString + "/*";
        return MediaType.parse(contentTypeString);
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // 每100K字节写入一次,在应用层判断上传进度
        long total = content.length;
        long written = 0L;
        // For 250000 bytes, the chunks are 102400, 102400 and 45200, and the reported percentages
        // are 40, 81 and 100. Empty content skips the loop, so no progress is posted.
        int size = Math.min(content.length, CHUNK_SIZE);

        Handler handler = new Handler(Looper.getMainLooper());

        // 对外抛出写入进度
        while (total > written) {
            sink.write(content, (int) written, size);
            written += size;
            // 获得将要写入的字节长度
            size = (int) Math.min(total - written, CHUNK_SIZE);
            handler.post(new ProgressUpdater(written, total));
        }
    }

    /** 在主线程回调上传进度 */
    private class ProgressUpdater implements Runnable {

        private long bytesWritten;
        private long totalBytes;

        public ProgressUpdater(long byteWritten, long totalBytes) {
            this.bytesWritten = byteWritten;
            this.totalBytes = totalBytes;
        }

        @Override
        public void run() {
            // Multiplies in long arithmetic before dividing, and the integer division truncates
            // the percentage, for example 40.96 becomes 40.
            listener.onProgress((int) (bytesWritten * 100L / totalBytes));
        }
    }

    public interface ProgressListener {
        void onProgress(int progress);
    }

}
