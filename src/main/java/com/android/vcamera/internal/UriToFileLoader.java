/*
 * Glide model loader that turns a MediaStore content URI into a File by reading the DATA column of
 * the URI's row. The factory builds a loader bound to a Context. For each URI, handles limits the
 * loader to MediaStore URIs, and buildLoadData pairs a URI-based cache key with a fetcher. On
 * loadData, the fetcher queries the content resolver and reports either the File or a
 * FileNotFoundException to the callback.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Loads Files from URIs that {@link UriSupport#isSupported(Uri)} accepts.
 * 从URI中加载file
 */
public final class UriToFileLoader implements ModelLoader<Uri, File> {

    private final Context context;

    public UriToFileLoader(Context context){
        this.context=context;
    }

    @Override
    public ModelLoader.LoadData<File> buildLoadData(@NonNull Uri uri, int width, int height, @NonNull Options options) {
        // The URI alone is the cache key, so width, height and options change neither the key nor
        // the fetched file.
        return new ModelLoader.LoadData<>(new com.bumptech.glide.signature.ObjectKey(uri), new MediaStoreFileFetcher(context, uri));
    }

    @Override
    public boolean handles(@NonNull Uri uri) {
        // Only MediaStore URIs are accepted, so Glide uses other registered loaders for any other
        // URI.
        return com.bumptech.glide.load.data.mediastore.MediaStoreUtil.isMediaStoreUri(uri);
    }

    public static final class UriToFileLoaderFactory implements ModelLoaderFactory<Uri, File> {
        private final Context context;

        public UriToFileLoaderFactory(Context context){
            this.context=context;
        }
        @Override
        public void teardown() {
            // Do nothing.
        }

        @NonNull
        @Override
        public ModelLoader<Uri, File> build(MultiModelLoaderFactory multiFactory) {
            return new UriToFileLoader(context);
        }
    }

    private static class MediaStoreFileFetcher implements DataFetcher<File> {
        /**
         * Only the DATA column is requested; the file path is read from it below.
         */
        private static final String[] PROJECTION =
                new String[] {
                        MediaStore.MediaColumns.DATA,
                };

        private final Context context;
        private final Uri uri;

        MediaStoreFileFetcher(Context context, Uri uri) {
            this.context = context;
            this.uri = uri;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super File> callback) {
            String path = null;
            // A null cursor skips the read and reaches the failure path with path still null.
            Cursor cursor = context.getContentResolver().query(uri, PROJECTION, null, null, null);
            if (cursor != null) {
                try {
                    // Only the first row is read. An empty result leaves path null.
                    if (cursor.moveToFirst()) {
                        path =
                                cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                    }
                } finally {
                    // Closed in finally, so the cursor is released even when reading the column
                    // throws.
                    cursor.close();
                }
            }

            // isEmpty covers both null and "", so a null cursor, no row or a blank column all fail
            // the load.
            if (TextUtils.isEmpty(path)) {
                callback.onLoadFailed(new FileNotFoundException("Failed to find file path for: " + uri));
                return;
            }

            // The stored path is wrapped directly in a File; no further query is made.
            callback.onDataReady(new File(path));
        }

        @Override
        public void cleanup() {
            // Do nothing.
        }

        /**
         * The query finishes synchronously inside loadData, so no in-flight work is left to stop.
         */
        @Override
        public void cancel() {
            // Do nothing.
        }

        @NonNull
        @Override
        public Class<File> getDataClass() {
            return File.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            // Reported as local because the path is read from the device's own media store.
            return DataSource.LOCAL;
        }
    }
}
