/*
 * Keeps model-loader factories in a MultiModelLoaderFactory and returns the loaders that can
 * handle a given model object. Loader lists built for a model class are cached in LoaderCache as
 * unmodifiable lists. register, prepend, unregister and replace each clear that cache, so later
 * lookups rebuild from the current factories. unregister and replace also tear down the factories
 * returned to them. getModelLoaders is not synchronized but reaches the cache only through the
 * synchronized getLoaders.
 */
package com.android.vcamera.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pools;

import com.bumptech.glide.Registry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModelLoaderRegistry2 {

    private final MultiModelLoaderFactory multiFactory;
    /**
     * Cache keyed by model class, holding built loader lists until the next change to the
     * factories.
     */
    private final LoaderCache cache = new LoaderCache();

    public ModelLoaderRegistry2(@NonNull Pools.Pool<List<Throwable>> throwableListPool) {
        this(new MultiModelLoaderFactory(throwableListPool));
    }

    @NonNull
    private static <A> Class<A> classOf(@NonNull A model) {
        // Unchecked cast on the runtime class, so a subclass instance is looked up under its own
        // class, not the declared type.
        return (Class<A>) model.getClass();
    }

    @NonNull
    private synchronized <A> List<ModelLoader<A, ?>> getLoaders(
            @NonNull Class<A> modelClass) {
        // A cached empty list counts as a hit, so a class with no loaders is not rebuilt on every
        // lookup.
        List<ModelLoader<A, ?>> loaders = cache.get(modelClass);
        if (loaders == null) {
            // Wrapped as unmodifiable because the same list is handed to every caller through the
            // cache.
            loaders = Collections.unmodifiableList(multiFactory.build(modelClass));
            // Holding the registry lock from the miss to this put keeps another thread from
            // caching the same class in between, which would make LoaderCache.put throw.
            cache.put(modelClass, loaders);
        }
        return loaders;
    }

    private <Model, Data> void teardownAll(
            @NonNull List<ModelLoaderFactory<? extends Model, ? extends Data>> factories) {
        for (ModelLoaderFactory<? extends Model, ? extends Data> factory : factories) {
            factory.teardown();
        }
    }

    public synchronized <Model, Data> void register(
            @NonNull Class<Model> modelClass,
            @NonNull Class<Data> dataClass,
            @NonNull ModelLoaderFactory<? extends Model, ? extends Data> factory) {
        multiFactory.append(modelClass, dataClass, factory);
        // Cached lists were built from the old factory set, so they are dropped here.
        cache.clear();
    }

    public synchronized <Model, Data> ModelLoader<Model, Data> getModelLoader(
            @NonNull Class<Model> modelClass, @NonNull Class<Data> dataClass) {
        // Built fresh on each call; this path neither reads nor fills the loader cache.
        return multiFactory.build(modelClass, dataClass);
    }

    @NonNull
    public synchronized List<Class<?>> getDataClasses(@NonNull Class<?> modelClass) {
        return multiFactory.getDataClasses(modelClass);
    }

    /**
     * Returns the loaders registered for the model's class that can handle the given model.
     */
    @NonNull
    public <A> List<ModelLoader<A, ?>> getModelLoaders(
            @NonNull A model) {
        List<ModelLoader<A, ?>> modelLoaders = getLoaders(classOf(model));

        // The first failure means no loader exists for the class; the later one means loaders
        // exist but none handles this model, and it also carries that loader list.
        if (modelLoaders.isEmpty()) {
            throw new Registry.NoModelLoaderAvailableException(model);
        }

        int size = modelLoaders.size();
        // Stays the shared empty list until the first match, then allocates with capacity size -
        // i, the most matches left; for example, 5 loaders with the first match at index 2 give
        // capacity 3.
        List<ModelLoader<A, ?>> filteredLoaders = Collections.emptyList();
        boolean isEmpty = true;
        for (int i = 0; i < size; i++) {
            ModelLoader<A, ?> loader = modelLoaders.get(i);
            if (loader.handles(model)) {
                if (isEmpty) {
                    filteredLoaders = new ArrayList<>(size - i);
                    isEmpty = false;
                }
                filteredLoaders.add(loader);
            }
        }
        if (filteredLoaders.isEmpty()) {
            throw new Registry.NoModelLoaderAvailableException(model, modelLoaders);
        }

        // Each call returns a new list, separate from the cached unmodifiable one.
        return filteredLoaders;
    }

    public synchronized <Model, Data> void prepend(
            @NonNull Class<Model> modelClass,
            @NonNull Class<Data> dataClass,
            @NonNull ModelLoaderFactory<? extends Model, ? extends Data> factory) {
        multiFactory.prepend(modelClass, dataClass, factory);
        cache.clear();
    }

    public synchronized <Model, Data> void unregister(
            @NonNull Class<Model> modelClass,
            @NonNull Class<Data> dataClass) {
        // Every factory that remove returns is torn down before the cache is cleared.
        teardownAll(multiFactory.remove(modelClass, dataClass));
        cache.clear();
    }

    public synchronized <Model, Data> void replace(
            @NonNull Class<Model> modelClass,
            @NonNull Class<Data> dataClass,
            @NonNull ModelLoaderFactory<? extends Model, ? extends Data> factory) {
        // Only the factories that replace returns are torn down, then the cached lists are
        // dropped.
        teardownAll(multiFactory.replace(modelClass, dataClass, factory));
        cache.clear();
    }

    private ModelLoaderRegistry2(@NonNull MultiModelLoaderFactory multiFactory) {
        this.multiFactory = multiFactory;
    }

    /**
     * Simple cache for ModelLoaders that caches both model classes that are handled by zero
     * loaders and non empty Lists.
     */
    private static class LoaderCache {
        /**
         * An absent key means loaders for that class have not been built since the last clear.
         */
        private final Map<Class<?>, CachedLoaders<?>> cache = new HashMap<>();

        public void clear() {
            cache.clear();
        }

        @Nullable
        public <Model> List<ModelLoader<Model, ?>> get(Class<Model> modelClass) {
            CachedLoaders<Model> cachedLoaders = (CachedLoaders<Model>) cache.get(modelClass);
            // Null means not cached; an empty list means cached with zero loaders.
            return cachedLoaders == null ? null : cachedLoaders.loaders;
        }

        public <Model> void put(Class<Model> modelClass,
                                                               List<ModelLoader<Model, ?>> loaders) {
            // A second put for a class is treated as an error rather than silently overwriting the
            // cached list.
            CachedLoaders<?> previous = cache.put(modelClass, new CachedLoaders<>(loaders));
            if (previous != null) {
                throw new IllegalStateException(
                        "Already cached loaders for model: " + modelClass);
            }
        }

        private static class CachedLoaders<Model> {
            final List<ModelLoader<Model, ?>> loaders;

            public CachedLoaders(List<ModelLoader<Model, ?>> loaders) {
                this.loaders = loaders;
            }
        }
    }
}
