/*
 * Glide model loader that turns a GlideUrl into an InputStream through an HttpUrlFetcher,
 * optionally reusing one stored GlideUrl for equal models through a ModelCache.
 */
package com.android.vcamera.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.InputStream;
import com.bumptech.glide.load.model.*;
import com.bumptech.glide.load.data.HttpUrlFetcher;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.Option;

public class HttpGlideUrlLoader implements ModelLoader<GlideUrl, InputStream> {
    /**
     * Timeout in milliseconds for the fetcher; requests without this option use 2500.
     */
    public static final Option<Integer> TIMEOUT = Option.memory("com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout", 2500);
    @Nullable
    private final ModelCache<GlideUrl, GlideUrl> modelCache;

    public HttpGlideUrlLoader() {
        this(null);
    }

    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width, int height, @NonNull Options options) {
        ModelCache<GlideUrl, GlideUrl> modelCache = this.modelCache;
        if (modelCache != null) {
            // Width and height are passed as 0, so every size of the same URL shares one entry.
            // The first model seen is stored, and later equal models are replaced by it.
            GlideUrl buildLoadData = modelCache.get(model, 0, 0);
            if (buildLoadData == null) {
                this.modelCache.put(model, 0, 0, model);
            } else {
                model = buildLoadData;
            }
        }
        int intValue = options.get(TIMEOUT).intValue();
        return new ModelLoader.LoadData<>(model, new HttpUrlFetcher(model, intValue));
    }

    @Override
    public boolean handles(@NonNull GlideUrl s) {
        // Accepts every GlideUrl.
        return true;
    }

    public HttpGlideUrlLoader(@Nullable ModelCache<GlideUrl, GlideUrl> modelCache) {
        this.modelCache = modelCache;
    }

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        /**
         * One cache of up to 500 entries, shared by every loader this factory builds.
         */
        private final ModelCache<GlideUrl, GlideUrl> cache = new ModelCache<>(500L);

        @Override
        @NonNull
        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new HttpGlideUrlLoader(this.cache);
        }

        @Override
        public void teardown() {
        }
    }
}
