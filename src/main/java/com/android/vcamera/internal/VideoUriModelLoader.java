package com.android.vcamera.internal;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.bitmap.VideoDecoder;

import java.io.InputStream;

/**
 * Serves video URIs as streams only when the size is accepted and the duration option is exactly
 * -1.
 */
public class VideoUriModelLoader implements SourceLoader<Uri, InputStream> {

    private final Context appContext;

    public static class VideoUriLoaderFactory implements SourceLoaderFactory<Uri, InputStream> {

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
        public SourceLoader<Uri, InputStream> build(MultiSourceLoaderFactory multiFactory) {
            return new VideoUriModelLoader(appContext);
        }
    }

    public VideoUriModelLoader(Context context) {
        // Holds the application context so no Activity is kept alive.
        this.appContext = context.getApplicationContext();
    }

    private boolean isDurationUnknown(LoadOptions options) {
        Long durationOverride = options.getOption(VideoDecoder.g);
        // An unset option is null and does not count; only the value -1 matches.
        return durationOverride != null && durationOverride == -1;
    }

    @Nullable
    @Override
    public LoadResult<InputStream> buildLoadData(@NonNull Uri model, int width, int height,
                                                 @NonNull LoadOptions options) {
        if (UriHelper.isAcceptedSize(width, height) && isDurationUnknown(options)) {
            return new LoadResult<>(new ModelKey(model), UriFetchers.create(appContext, model));
        }
        // null tells the caller this loader does not take the request.
        return null;
    }

    @Override
    public boolean handles(@NonNull Uri model) {
        return UriHelper.isSupportedUri(model);
    }
}
