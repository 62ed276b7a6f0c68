/*
 * Turns a model into an InputStream load by computing a URL for it and delegating to a loader that
 * works on RemoteUrl values. A subclass supplies the URL and may add headers and alternate URLs.
 * An optional SizedModelCache remembers the RemoteUrl built for each model, width and height, so
 * later requests skip getUrl.
 */
package com.android.vcamera.internal;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class ModelLoaderBase<Model> implements DataLoader<Model, InputStream> {
    private final DataLoader<RemoteUrl, InputStream> streamLoader;
    @Nullable
    private final SizedModelCache<Model, RemoteUrl> modelCache;

    protected ModelLoaderBase(DataLoader<RemoteUrl, InputStream> streamLoader) {
        this(streamLoader, null);
    }

    protected ModelLoaderBase(DataLoader<RemoteUrl, InputStream> streamLoader,
                              @Nullable SizedModelCache<Model, RemoteUrl> modelCache) {
        this.streamLoader = streamLoader;
        this.modelCache = modelCache;
    }

    @Override
    @Nullable
    public DataLoader.LoadData<InputStream> buildLoadData(@NonNull Model model, int width, int height,
                                                          @NonNull LoadOptions options) {
        RemoteUrl url = null;
        // A cached RemoteUrl for the same model and size skips both getUrl and getOptions.
        if (modelCache != null) {
            url = modelCache.get(model, width, height);
        }
        if (url == null) {
            String stringUrl = getUrl(model, width, height, options);
            // A null or empty URL means the model cannot be loaded, so null is returned and
            // nothing is cached.
            if (TextUtils.isEmpty(stringUrl)) {
                return null;
            }

            url = new RemoteUrl(stringUrl, getOptions(model, width, height, options));
            if (modelCache != null) {
                modelCache.put(model, width, height, url);
            }
        }

        List<String> alternateUrls = getAlternateUrls(model, width, height, options);
        DataLoader.LoadData<InputStream> inner = streamLoader.buildLoadData(url, width, height, options);
        // Alternate URLs are used only when the inner loader produced load data; they are attached
        // as extra keys while the inner key and fetcher are kept.
        if (inner == null || alternateUrls.isEmpty()) {
            return inner;
        } else {
            return new DataLoader.LoadData<>(inner.key, toUrlList(alternateUrls), inner.fetcher);
        }
    }

    protected List<String> getAlternateUrls(Model model, int width, int height, LoadOptions options) {
        return Collections.emptyList();
    }

    protected abstract String getUrl(Model model, int width, int height, LoadOptions options);

    @Nullable
    protected HeadersProvider getOptions(Model model, int width, int height, LoadOptions options) {
        return HeadersProvider.DEFAULT;
    }

    /**
     * Each alternate is wrapped with the one-argument RemoteUrl constructor, so getOptions is not
     * consulted for it.
     */
    private static List<LoadKey> toUrlList(Collection<String> stringUrls) {
        List<LoadKey> urls = new ArrayList<>(stringUrls.size());
        for (String stringUrl : stringUrls) {
            urls.add(new RemoteUrl(stringUrl));
        }
        return urls;
    }
}
