/*
 * Adapts Glide's asset-path fetcher so that it delivers an AssetFileDescriptor. The base class
 * drives the fetch, calling loadResource to open the asset through AssetManager.openFd and close
 * to release the descriptor afterwards.
 */
package com.android.vcamera.internal;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import androidx.annotation.NonNull;

import java.io.IOException;

public class AssetFileDescriptorLoader extends com.bumptech.glide.load.data.AssetPathFetcher<AssetFileDescriptor> {
    public AssetFileDescriptorLoader(AssetManager assetManager, String assetPath) {
        super(assetManager, assetPath);
    }

    @Override
    protected void close(AssetFileDescriptor data) throws IOException {
        data.close();
    }

    @Override
    protected AssetFileDescriptor loadResource(AssetManager manager, String path) throws IOException {
        // openFd can only open assets stored uncompressed in the package; for a compressed asset
        // it throws an IOException.
        return manager.openFd(path);
    }

    @NonNull
    @Override
    public Class<AssetFileDescriptor> getDataClass() {
        return AssetFileDescriptor.class;
    }
}
