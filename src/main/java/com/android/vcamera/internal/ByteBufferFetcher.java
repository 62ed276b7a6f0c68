/*
 * Wraps a ByteBuffer as a Glide DataRewinder, so the same buffer can be read again from its start.
 * The nested factory builds one rewinder per buffer and reports ByteBuffer as the data type it
 * serves.
 */
package com.android.vcamera.internal;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.data.DataRewinder;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ByteBufferFetcher implements DataRewinder<ByteBuffer> {
    private final ByteBuffer buffer;

    public ByteBufferFetcher(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    /**
     * Resets only the position to 0 and leaves the limit as it was. It returns the same buffer
     * instance it was constructed with.
     */
    @NonNull
    @Override
    public ByteBuffer rewindAndGet() {
        ((Buffer) buffer).position(0);
        return buffer;
    }

    /**
     * Releases nothing; the buffer stays with whoever passed it in.
     */
    @Override
    public void cleanup() {
    }

    public static class ByteBufferFetcherFactory implements DataRewinder.Factory<ByteBuffer> {

        /**
         * Reports ByteBuffer.class as the data type this factory builds rewinders for.
         */
        @NonNull
        @Override
        public Class<ByteBuffer> getDataClass() {
            return ByteBuffer.class;
        }

        @NonNull
        @Override
        public DataRewinder<ByteBuffer> build(ByteBuffer object) {
            return new ByteBufferFetcher(object);
        }
    }
}
