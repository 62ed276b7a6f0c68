/*
 * Glide loader for media-store video URIs. handles accepts only such URIs, and buildLoadData
 * serves them through the library's video thumbnail fetcher, keyed by the URI. It does so only
 * when the requested size is thumbnail-sized and the TARGET_FRAME option is exactly -1, and
 * otherwise it returns null so other loaders can take the request. The nested factory builds a new
 * loader on each build call from the context it was given.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.bitmap.VideoDecoder;

import java.io.InputStream;
import com.bumptech.glide.load.model.*;

public class VideoUriModelLoader implements ModelLoader<Uri, InputStream> {

    private final Context appContext;

    public static class VideoUriLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {

        private final Context appContext;

        public VideoUriLoaderFactory(Context appContext) {
            this.appContext = appContext;
        }

        @Override
        public void teardown() {
            // Do nothing.
        }

        @NonNull
        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new VideoUriModelLoader(appContext);
        }
    }

    public VideoUriModelLoader(Context context) {
        // Only the application context is kept, so a loader never holds on to an activity.
        this.appContext = context.getApplicationContext();
    }

    private boolean isDurationUnknown(com.bumptech.glide.load.Options options) {
        Long durationOverride = options.get(VideoDecoder.TARGET_FRAME);
        // An unset option comes back null, so only an explicit -1 counts.
        return durationOverride != null && durationOverride == -1;
    }

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull Uri model, int width, int height,
                                                 @NonNull com.bumptech.glide.load.Options options) {
        if (com.bumptech.glide.load.data.mediastore.MediaStoreUtil.isThumbnailSize(width, height) && isDurationUnknown(options)) {
            // The URI alone is the cache key, so requests for the same URI share a cached result
            // regardless of the requested size.
            return new LoadData<>(new com.bumptech.glide.signature.ObjectKey(model), com.bumptech.glide.load.data.mediastore.ThumbFetcher.buildVideoFetcher(appContext, model));
        }
        return null;
    }

    @Override
    public boolean handles(@NonNull Uri model) {
        return com.bumptech.glide.load.data.mediastore.MediaStoreUtil.isMediaStoreVideoUri(model);
    }
}
