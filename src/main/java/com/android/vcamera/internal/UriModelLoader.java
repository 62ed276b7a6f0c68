/*
 * Loader that accepts file, content and android.resource URIs and builds load data keyed on the
 * URI, handing the fetch to a FetcherSource. Each of the three nested factories wraps a
 * ContentResolver, serves as the FetcherSource for one data type (asset file descriptor, parcel
 * file descriptor or input stream), and builds a UriModelLoader around itself. The loader and
 * every fetcher it creates therefore share that factory's resolver.
 */
package com.android.vcamera.internal;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class UriModelLoader<Data> implements ModelLoaderRegistry<Uri, Data> {
    private static final Set<String> SUPPORTED_SCHEMES = Collections.unmodifiableSet(new HashSet<>(Arrays.asList("file", "content", "android.resource")));
    private final FetcherSource<Data> fetcherFactory;

    public UriModelLoader(FetcherSource<Data> fetcherFactory) {
        this.fetcherFactory = fetcherFactory;
    }

    @Override
    public ModelLoaderRegistry.LoadData<Data> createLoadData(@NonNull Uri uri, int width, int height, @NonNull Options options) {
        // Each call asks the factory for a new fetcher for this URI, and the ObjectKey makes equal
        // URIs share one cache key. Width, height and options are not used.
        return new ModelLoaderRegistry.LoadData<>(new ObjectKey(uri), this.fetcherFactory.buildFetcher(uri));
    }

    @Override
    public boolean canHandle(@NonNull Uri uri) {
        return SUPPORTED_SCHEMES.contains(uri.getScheme());
    }

    /**
     * Supplies the fetcher for a URI; each nested factory implements it for its own data type.
     */
    public interface FetcherSource<Data> {
        DataFetcher<Data> buildFetcher(Uri uri);
    }

    public static final class AssetFileDescriptorFactory implements LoaderFactory<Uri, AssetFileDescriptor>, FetcherSource<AssetFileDescriptor> {
        private final ContentResolver contentResolver;

        public AssetFileDescriptorFactory(ContentResolver contentResolver) {
            this.contentResolver = contentResolver;
        }

        @Override
        public DataFetcher<AssetFileDescriptor> buildFetcher(Uri uri) {
            return new AssetFileDescriptorLoader(this.contentResolver, uri);
        }

        /**
         * Empty, since the factory holds only the resolver reference.
         */
        @Override
        public void teardown() {
        }

        @Override
        public ModelLoaderRegistry<Uri, AssetFileDescriptor> build(LoaderFactoryRegistry registry) {
            // Passes itself as the fetcher source, so every fetcher from the built loader opens
            // descriptors through this factory's resolver.
            return new UriModelLoader(this);
        }
    }

    public static class ParcelFileDescriptorFactory implements LoaderFactory<Uri, ParcelFileDescriptor>, FetcherSource<ParcelFileDescriptor> {
        private final ContentResolver contentResolver;

        public ParcelFileDescriptorFactory(ContentResolver contentResolver) {
            this.contentResolver = contentResolver;
        }

        @Override
        public DataFetcher<ParcelFileDescriptor> buildFetcher(Uri uri) {
            return new ParcelFileDescriptorLoader(this.contentResolver, uri);
        }

        @Override
        public void teardown() {
        }

        @Override
        @NonNull
        public ModelLoaderRegistry<Uri, ParcelFileDescriptor> build(LoaderFactoryRegistry registry) {
            // The built loader takes this factory as its fetcher source and reuses its resolver.
            return new UriModelLoader(this);
        }
    }

    public static class InputStreamFactory implements LoaderFactory<Uri, InputStream>, FetcherSource<InputStream> {
        private final ContentResolver contentResolver;

        public InputStreamFactory(ContentResolver contentResolver) {
            this.contentResolver = contentResolver;
        }

        @Override
        public DataFetcher<InputStream> buildFetcher(Uri uri) {
            return new InputStreamLoader(this.contentResolver, uri);
        }

        @Override
        public void teardown() {
        }

        @Override
        @NonNull
        public ModelLoaderRegistry<Uri, InputStream> build(LoaderFactoryRegistry registry) {
            // The built loader takes this factory as its fetcher source, so its input streams come
            // from this factory's resolver.
            return new UriModelLoader(this);
        }
    }
}
