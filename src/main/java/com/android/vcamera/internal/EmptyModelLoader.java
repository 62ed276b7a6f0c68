/*
 * Glide model loader that hands each model back unchanged as its own data, so nothing is actually
 * fetched. The factory returns the shared loader. Its buildLoadData keys the load on the model and
 * pairs it with a fetcher that delivers the same model at once as local data.
 */
package com.android.vcamera.internal;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

public class EmptyModelLoader<Model> implements ModelLoader<Model, Model> {
    /**
     * A single untyped instance serves every model type; getInstance casts it, which works because
     * the loader holds no state tied to the type.
     */
    private static final EmptyModelLoader<?> INSTANCE = new EmptyModelLoader();

    @Deprecated
    public EmptyModelLoader() {
    }

    public static <T> EmptyModelLoader<T> getInstance() {
        return (EmptyModelLoader<T>) INSTANCE;
    }

    @Override
    public ModelLoader.LoadData<Model> buildLoadData(@NonNull Model model, int width, int height, @NonNull com.bumptech.glide.load.Options options) {
        // ObjectKey compares by the model's equals and hashCode, so equal models share one cache
        // key. Width, height and options are ignored.
        return new ModelLoader.LoadData<>(new com.bumptech.glide.signature.ObjectKey(model), new EmptyDataFetcher<>(model));
    }

    @Override
    public boolean handles(@NonNull Model model) {
        // Accepts every model of the type it is registered for.
        return true;
    }

    public static class EmptyModelLoaderFactory<Model> implements ModelLoaderFactory<Model, Model> {
        private static final EmptyModelLoaderFactory<?> INSTANCE = new EmptyModelLoaderFactory();

        @Deprecated
        public EmptyModelLoaderFactory() {
        }

        public static <T> EmptyModelLoaderFactory<T> getInstance() {
            return (EmptyModelLoaderFactory<T>) INSTANCE;
        }

        @Override
        public void teardown() {
        }

        @Override
        @NonNull
        public ModelLoader<Model, Model> build(com.bumptech.glide.load.model.MultiModelLoaderFactory registry) {
            return EmptyModelLoader.getInstance();
        }
    }

    private static class EmptyDataFetcher<Model> implements DataFetcher<Model> {
        private final Model model;

        EmptyDataFetcher(Model model) {
            this.model = model;
        }

        @Override
        @NonNull
        public Class<Model> getDataClass() {
            // Taken from the model's runtime class, e.g. a String model gives String.class.
            return (Class<Model>) this.model.getClass();
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super Model> callback) {
            // Delivers synchronously on the calling thread, so cleanup and cancel have nothing to
            // do.
            callback.onDataReady(this.model);
        }

        @Override
        public void cleanup() {
        }

        @Override
        public void cancel() {
        }

        @Override
        @NonNull
        public DataSource getDataSource() {
            // LOCAL tells Glide the data came from the device rather than from a remote source.
            return DataSource.LOCAL;
        }
    }
}
