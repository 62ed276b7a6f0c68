/*
 * Serves bytes first from the window [position, limit) of a pooled array and then from the wrapped
 * source stream. Once the last buffered byte has been read, or skip passes the window's end, the
 * array is returned to the pool and the field is nulled; from then on every call goes to source.
 * Mark and reset only take effect after the buffered part is used up.
 */
package com.android.vcamera.internal;

import java.io.IOException;
import java.io.InputStream;

/**
 * An {@link InputStream} that may be backed by a byte[] from a {@link ByteArrayPool}. The {@link InputStream} methods are not
 * safe to call from multiple threads concurrently.
 */
public final class PooledInputStream extends InputStream {
    protected final ArrayPool bufferPool;
    /**
     * A null value means the buffered prefix has been used up and released.
     */
    byte[] buffer;
    final InputStream source;
    final int limit;
    int position;

    public PooledInputStream(
            ArrayPool bufferPool, InputStream source, byte[] buffer, int position, int limit) {
        this.bufferPool = bufferPool;
        this.source = source;
        this.buffer = buffer;
        this.position = position;
        this.limit = limit;
    }

    private void releaseBuffer() {
        // The field is nulled before the array goes back to the pool, so the array is returned at
        // most once and this stream cannot read it after the pool hands it to someone else.
        byte[] buffer = this.buffer;
        if (buffer != null) {
            this.buffer = null;
            ArrayPool bufferPool = this.bufferPool;
            if (bufferPool != null) {
                bufferPool.put(buffer);
            }
        }
    }

    @Override
    public int available() throws IOException {
        if (buffer != null) {
            // Only the buffered remainder is counted, not any bytes the source could add.
            return limit - position;
        }
        return source.available();
    }

    @Override
    public void close() throws IOException {
        releaseBuffer();
        source.close();
    }

    @Override
    public void mark(int readLimit) {
        // While bytes are still buffered, mark does nothing and markSupported returns false, so a
        // reset cannot rewind into the buffered window.
        if (buffer == null) {
            source.mark(readLimit);
        }
    }

    @Override
    public boolean markSupported() {
        return buffer == null && source.markSupported();
    }

    @Override
    public int read() throws IOException {
        if (buffer != null) {
            // Masking with 0xff returns 0..255, so a stored byte 0xFF reads as 255 and is not
            // mistaken for end of stream (-1).
            int result = buffer[position++] & 0xff;
            if (position >= limit) {
                releaseBuffer();
            }
            return result;
        }
        return source.read();
    }

    @Override
    public void reset() throws IOException {
        if (buffer == null) {
            source.reset();
        }
    }

    @Override
    public long skip(long n) throws IOException {
        long skipped = 0;
        if (buffer != null) {
            // For example, with limit 10, position 4 and n 10, the remainder 6 is not greater than
            // 10, so the buffer is released and 6 plus source.skip(4) is returned. When n equals
            // the remainder, the buffer is released and n becomes 0, so the source is not touched.
            long remainderTillEnd = limit - position;
            if (remainderTillEnd > n) {
                position += (int) n;
                return n;
            } else {
                releaseBuffer();
                skipped = remainderTillEnd;
                n -= remainderTillEnd;
            }
        }
        return n > 0 ? skipped + source.skip(n) : skipped;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (this.buffer != null) {
            int remainderTillEnd = limit - position;
            // A single read never spans both parts. With 3 bytes left and length 8, it returns 3,
            // and the next call reads from source.
            if (length > remainderTillEnd) {
                length = remainderTillEnd;
            }
            System.arraycopy(this.buffer, position, buffer, offset, length);
            position += length;
            if (position >= limit) {
                releaseBuffer();
            }
            return length;
        } else {
            return source.read(buffer, offset, length);
        }
    }
}
