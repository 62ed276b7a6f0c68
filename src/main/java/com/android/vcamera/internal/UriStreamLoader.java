/*
 * Glide model loader that turns MediaStore image URIs into thumbnail input streams. handles
 * accepts only MediaStore image URIs. For those, buildLoadData returns null unless the requested
 * size is thumbnail-sized; otherwise it pairs an ObjectKey on the URI with a ThumbFetcher built
 * from the application context. Factory passes its stored context to each loader it builds.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.InputStream;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

public class UriStreamLoader implements ModelLoader<Uri, InputStream> {

    private final Context appContext;

    public UriStreamLoader(Context context) {
        // Keeps the application context, not the caller's context, so the loader holds no
        // reference to a shorter-lived component such as an activity.
        appContext= context.getApplicationContext();
    }

    @Nullable
    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(@NonNull Uri model, int width, int height, @NonNull Options options) {
        // A null result tells Glide this loader can't serve the request, so sizes that aren't
        // thumbnail-sized go to other loaders.
        if (!com.bumptech.glide.load.data.mediastore.MediaStoreUtil.isThumbnailSize(width, height)){
            return null;
        }
        // The cache key is the URI itself, so the same URI at thumbnail size maps to the same key.
        return new ModelLoader.LoadData<>(new com.bumptech.glide.signature.ObjectKey(model), com.bumptech.glide.load.data.mediastore.ThumbFetcher.buildImageFetcher(appContext,model));
    }

    @Override
    public boolean handles(@NonNull Uri model) {
        return com.bumptech.glide.load.data.mediastore.MediaStoreUtil.isMediaStoreImageUri(model);
    }

    public static class Factory implements ModelLoaderFactory<Uri, InputStream> {
        private final Context appContext;
        public Factory(Context context) {
            // Stores the context as given. The loader's constructor converts it to the application
            // context.
            this.appContext = context;
        }

        @NonNull
        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new UriStreamLoader(appContext);
        }

        /**
         * Holds nothing to release.
         */
        @Override
        public void teardown() {

        }
    }
}
