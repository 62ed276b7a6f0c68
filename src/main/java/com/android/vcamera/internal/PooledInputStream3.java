/*
 * Wraps another InputStream in a reusable delegate taken from a static pool. obtain takes an
 * instance from the pool, or creates one if the pool is empty, and binds the stream to it. release
 * clears the stream and the recorded error and puts the instance back. After release the wrapper
 * must not be used, because every delegating call would hit a null stream.
 */
package com.android.vcamera.internal;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.util.Queue;

/**
 * Reusable InputStream object that holds the last IOException thrown when
 * operating on the stream.
 */
public final class PooledInputStream3 extends InputStream {
    /**
     * All access locks on this queue object, both for taking and returning instances and for
     * clearing the pool.
     */
    @NonNull @GuardedBy("POOL") private static final Queue<PooledInputStream3> POOL =
            com.bumptech.glide.util.Util.createQueue(0);

    @NonNull private InputStream mStream;
    @Nullable private IOException mIOException;

    /* package */ static void clearPool() {
        // Drops every pooled instance. Instances currently in use are unaffected and can still be
        // released into the pool later.
        synchronized (POOL) {
            while (!POOL.isEmpty()) {
                POOL.remove();
            }
        }
    }

    /* package */ PooledInputStream3() {
    }

    /** Get an {@link PooledInputStream3} from the pool or create one if needed. */
    @NonNull public static PooledInputStream3 obtain(@NonNull InputStream stream) {
        PooledInputStream3 result;
        synchronized (POOL) {
            // Only the poll runs under the lock, and construction happens outside it. A null
            // result means the pool was empty.
            result = POOL.poll();
        }
        if (result == null) {
            result = new PooledInputStream3();
        }
        // A reused instance's error was already cleared by release, so only the stream needs
        // setting.
        result.setStream(stream);
        return result;
    }

    /**
     * Unlike read and skip, an IOException from this call passes through without being recorded;
     * close, mark and reset behave the same way.
     */
    @Override
    public int available() throws IOException {
        return mStream.available();
    }

    /** Returns the last {@link IOException} occurred. */
    @Nullable public IOException getIOException() {
        return mIOException;
    }

    @Override
    public void close() throws IOException {
        mStream.close();
    }

    /* package */ void setStream(@NonNull InputStream stream) {
        mStream = stream;
    }

    @Override
    public void mark(int readlimit) {
        mStream.mark(readlimit);
    }

    @Override
    public boolean markSupported() {
        return mStream.markSupported();
    }

    @Override
    public int read() throws IOException {
        try {
            return mStream.read();
        } catch (IOException e) {
            // Recorded before rethrowing, so getIOException still reports the failure even if the
            // exception is caught and discarded by the caller.
            mIOException = e;
            throw e;
        }
    }

    /** Release this instance back to the pool. */
    public void release() {
        // Does not close the wrapped stream. An instance released twice is queued twice and could
        // be handed out to two callers.
        mIOException = null;
        mStream = null;
        synchronized (POOL) {
            POOL.offer(this);
        }
    }

    @Override
    public synchronized void reset() throws IOException {
        mStream.reset();
    }

    @Override
    public long skip(long byteCount) throws IOException {
        try {
            return mStream.skip(byteCount);
        } catch (IOException e) {
            mIOException = e;
            throw e;
        }
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        try {
            return mStream.read(buffer);
        } catch (IOException e) {
            mIOException = e;
            throw e;
        }
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        try {
            return mStream.read(buffer, byteOffset, byteCount);
        } catch (IOException e) {
            mIOException = e;
            throw e;
        }
    }
}
