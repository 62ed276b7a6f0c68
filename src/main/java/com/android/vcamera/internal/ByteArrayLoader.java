/*
 * Glide model loader that serves an in-memory byte array as some other data type. A
 * ByteArrayDecoder chooses the target type and does the conversion. One nested factory produces
 * InputStream data and another produces ByteBuffer data. For each request, buildLoadData pairs a
 * cache key with a fetcher, and Glide later calls the fetcher's loadData to run the decoder and
 * hand back the result.
 */
package com.android.vcamera.internal;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.load.model.*;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.Options;

/**
 * A ModelLoader to convert byte[] into some specific data type.
 *
 * @param <Data> The type of data that's returned from the loader.
 */
public class ByteArrayLoader<Data> implements ModelLoader<byte[], Data> {
    /**
     * Shared by every fetcher this loader creates, so one loader always yields the same data
     * class.
     */
    private final ByteArrayDecoder<Data> decoder;

    public ByteArrayLoader(ByteArrayDecoder<Data> decoder) {
        this.decoder = decoder;
    }

    @Override
    public LoadData<Data> buildLoadData(@NonNull byte[] model, int width, int height,
                                        @NonNull Options options) {
        // The cache key wraps the array object itself. Key equality therefore follows the array's
        // equals and hashCode, which for Java arrays is identity, not content. Width, height and
        // options are ignored.
        return new LoadData<>(new ObjectKey(model), new ByteArrayFetcher<>(model, decoder));
    }

    @Override
    public boolean handles(@NonNull byte[] model) {
        // Accepts every byte array, including an empty one, so this loader never declines a byte[]
        // model.
        return true;
    }

    /**
     * Allows decoding byte[] to some other type of data.
     *
     * @param <DataT> The type of data that will be returned from the loader.
     */
    public interface ByteArrayDecoder<DataT> {
        Class<DataT> getDataClass();

        DataT decode(byte[] model);
    }

    /**
     * Holds the array and decoder for one load; it keeps no other state.
     */
    private static class ByteArrayFetcher<Data> implements DataFetcher<Data> {
        private final byte[] bytes;
        private final ByteArrayDecoder<Data> decoder;

        ByteArrayFetcher(byte[] bytes, ByteArrayDecoder<Data> decoder) {
            this.bytes = bytes;
            this.decoder = decoder;
        }

        @NonNull
        @Override
        public Class<Data> getDataClass() {
            return decoder.getDataClass();
        }

        /**
         * Nothing is allocated by the fetch, so there is nothing to release here or to stop in
         * cancel.
         */
        @Override
        public void cleanup() {
            // Do nothing.
        }

        @Override
        public void cancel() {
            // Do nothing.
        }

        @Override
        public void loadData(@NonNull Priority priority,
                             @NonNull DataCallback<? super Data> callback) {
            // Decoding runs synchronously on the calling thread. The callback is called once with
            // whatever the decoder returns, and no onLoadFailed path is used.
            Data data = decoder.decode(bytes);
            callback.onDataReady(data);
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            // Reported as LOCAL because the bytes are already in memory.
            return DataSource.LOCAL;
        }
    }

    /**
     * Produces InputStream data from byte[] models.
     */
    public static class ByteArrayStreamFactory implements ModelLoaderFactory<byte[],
            InputStream> {

        /**
         * The multi-model factory is not used; each build returns a fresh loader with its own
         * anonymous decoder.
         */
        @NonNull
        @Override
        public ModelLoader<byte[], InputStream> build(
                @NonNull MultiModelLoaderFactory multiFactory) {
            return new ByteArrayLoader<>(new ByteArrayDecoder<InputStream>() {
                @Override
                public Class<InputStream> getDataClass() {
                    return InputStream.class;
                }

                @Override
                public InputStream decode(byte[] model) {
                    // The stream reads straight from the given array, so bytes changed after the
                    // request is built show up in the stream.
                    return new ByteArrayInputStream(model);
                }
            });
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }

    /**
     * Produces ByteBuffer data from byte[] models.
     */
    public static class ByteBufferFactory implements ModelLoaderFactory<byte[], ByteBuffer> {

        @NonNull
        @Override
        public ModelLoader<byte[], ByteBuffer> build(
                @NonNull MultiModelLoaderFactory multiFactory) {
            return new ByteArrayLoader<>(new ByteArrayDecoder<ByteBuffer>() {
                @Override
                public Class<ByteBuffer> getDataClass() {
                    return ByteBuffer.class;
                }

                @Override
                public ByteBuffer decode(byte[] model) {
                    // wrap shares the array rather than copying it: position starts at 0, limit
                    // equals the array length, and writes through the buffer change the model.
                    return ByteBuffer.wrap(model);
                }
            });
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
