/*
 * Loads a single value from an asset path and reports the result to a callback, using open and
 * close hooks that subclasses supply. loadData opens the value, stores it and passes it on.
 * cleanup later closes the stored value. The priority argument is ignored, and cancel does
 * nothing.
 */
package com.android.vcamera.internal;

import android.content.res.AssetManager;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;

import java.io.IOException;

public abstract class AbstractLoader<T> implements DataFetcher<T> {
    private static final String TAG = "AssetPathFetcher";
    private final String assetPath;
    private final AssetManager assetManager;
    private T data;

    public AbstractLoader(AssetManager assetManager, String assetPath) {
        this.assetManager = assetManager;
        this.assetPath = assetPath;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataFetcher.a<? super T> callback) {
        try {
            // The value is stored in the field so that cleanup can close it later.
            data = openData(assetManager, assetPath);
            callback.onDataReady(data);
        } catch (IOException e) {
            // The failure always goes to the callback; only this log line depends on debug logging
            // being enabled for TAG.
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "Failed to load data from asset manager", e);
            }
            callback.onLoadFailed(e);
        }
    }

    @Override
    public void cleanup() {
        T data = this.data;
        if (data != null) {
            try {
                // An IOException from closing is swallowed, so cleanup does not pass it on.
                closeData(data);
            } catch (IOException e) {
                // Ignored.
            }
        }
    }

    @Override
    public void cancel() {
        // Do nothing.
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }

    /**
     * Open data object
     * @param assetManager asset manager
     * @param assetPath asset path
     */
    protected abstract T openData(AssetManager assetManager, String assetPath) throws IOException;

    /**
     * Close data object
     * @param data data object
     */
    protected abstract void closeData(T data) throws IOException;
}
