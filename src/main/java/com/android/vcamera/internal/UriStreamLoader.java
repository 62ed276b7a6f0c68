package com.android.vcamera.internal;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.InputStream;

public class UriStreamLoader implements ModelLoaderRegistry<Uri, InputStream> {

    private final Context appContext;

    public UriStreamLoader(Context context) {
        // Keeps the application context so the loader does not hold on to an Activity that was
        // passed in.
        appContext= context.getApplicationContext();
    }

    @Nullable
    @Override
    public ModelLoaderRegistry.LoadData<InputStream> buildLoadData(@NonNull Uri model, int width, int height, @NonNull Options options) {
        // Returning null declines the load for unsupported sizes.
        if (!UriUtils.isSizeSupported(width, height)){
            return null;
        }
        // The Uri itself serves as the cache key.
        return new ModelLoaderRegistry.LoadData<>(new ObjectKey(model), StreamOpener.open(appContext,model));
    }

    @Override
    public boolean handles(@NonNull Uri model) {
        return UriUtils.isMediaUri(model);
    }

    public static class Factory implements ModelLoaderFactory<Uri, InputStream> {
        private final Context appContext;
        public Factory(Context context) {
            // Stored as given; UriStreamLoader converts it to the application context.
            this.appContext = context;
        }

        @NonNull
        @Override
        public ModelLoaderRegistry<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new UriStreamLoader(appContext);
        }

        @Override
        public void teardown() {

        }
    }
}
