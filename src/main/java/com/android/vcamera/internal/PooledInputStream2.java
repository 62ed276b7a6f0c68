/*
 * Wraps an InputStream so that read and skip failures are recorded instead of thrown, and recycles
 * wrapper objects through a shared static queue. A caller obtains a wrapper for a stream and reads
 * until -1. It then checks getException to tell a real end of stream from an error, and calls
 * release to return the wrapper to the pool.
 */
package com.android.vcamera.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.util.Queue;

@Deprecated
public class PooledInputStream2 extends InputStream {
    /**
     * Shared pool of released wrappers; obtain and release lock on the queue itself. It starts
     * empty and grows by one with each release.
     */
    private static final Queue<PooledInputStream2> POOL = com.bumptech.glide.util.Util.createQueue(0);
    private InputStream inputStream;
    private IOException exception;

    PooledInputStream2() {
    }

    static void drainPool() {
        while (!POOL.isEmpty()) {
            POOL.remove();
        }
    }

    @NonNull
    public static PooledInputStream2 obtain(@NonNull InputStream toWrap) {
        PooledInputStream2 wrapper;
        synchronized (POOL) {
            wrapper = POOL.poll();
        }
        if (wrapper == null) {
            wrapper = new PooledInputStream2();
        }
        wrapper.setInputStream(toWrap);
        return wrapper;
    }

    @Override
    public int available() throws IOException {
        return inputStream.available();
    }

    @Nullable
    public IOException getException() {
        return exception;
    }

    @Override
    public void close() throws IOException {
        inputStream.close();
    }

    void setInputStream(@NonNull InputStream toWrap) {
        this.inputStream = toWrap;
    }

    @Override
    public void mark(int readlimit) {
        inputStream.mark(readlimit);
    }

    @Override
    public boolean markSupported() {
        return inputStream.markSupported();
    }

    @Override
    public int read(byte buffer[]) {
        try {
            return inputStream.read(buffer);
        } catch (IOException e) {
            exception = e;
            // Returning -1 looks like end of stream, so the recorded exception is the only sign
            // that an error occurred.
            return -1;
        }
    }

    /**
     * Clears the wrapped stream and any recorded error before pooling, so the next obtain starts
     * clean. This does not close the stream, and any call on the wrapper after release hits the
     * null stream.
     */
    public void release() {
        exception = null;
        inputStream = null;
        synchronized (POOL) {
            POOL.offer(this);
        }
    }

    @Override
    public synchronized void reset() throws IOException {
        inputStream.reset();
    }

    @Override
    public long skip(long byteCount) {
        try {
            return inputStream.skip(byteCount);
        } catch (IOException e) {
            exception = e;
            return 0;
        }
    }

    @Override
    public int read(byte buffer[], int byteOffset, int byteCount) {
        try {
            return inputStream.read(buffer, byteOffset, byteCount);
        } catch (IOException e) {
            exception = e;
            return -1;
        }
    }

    @Override
    public int read() {
        try {
            return inputStream.read();
        } catch (IOException e) {
            exception = e;
            return -1;
        }
    }
}
