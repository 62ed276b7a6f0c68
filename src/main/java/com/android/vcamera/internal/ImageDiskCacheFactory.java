/*
 * Glide disk-cache factory that puts its cache inside the app's external cache directory, under a
 * named subfolder.
 */
package com.android.vcamera.internal;

import android.content.Context;

import java.io.File;

@Deprecated
public final class ImageDiskCacheFactory extends com.bumptech.glide.load.engine.cache.DiskLruCacheFactory {
    public ImageDiskCacheFactory(Context context) {
        // 262144000 bytes equals 250 × 1024 × 1024, placed under image_manager_disk_cache.
        this(context, "image_manager_disk_cache", 262144000);
    }

    public ImageDiskCacheFactory(Context context, int diskCacheSize) {
        this(context, "image_manager_disk_cache", diskCacheSize);
    }

    public ImageDiskCacheFactory(Context context, String diskCacheName, int diskCacheSize) {
        super(new com.bumptech.glide.load.engine.cache.DiskLruCacheFactory.CacheDirectoryGetter() {
            @Override
            public File getCacheDirectory() {
                // getExternalCacheDir returns null when shared storage is unavailable, and the
                // getter then returns null too. A null diskCacheName uses the cache directory
                // itself.
                File cacheDir = context.getExternalCacheDir();
                if(cacheDir == null) {
                    return null;
                } else {
                    return diskCacheName != null?new File(cacheDir, diskCacheName):cacheDir;
                }
            }
        }, diskCacheSize);
    }
}
