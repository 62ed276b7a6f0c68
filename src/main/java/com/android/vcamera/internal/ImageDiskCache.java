/*
 * Configures a Glide disk LRU cache inside the app's cache directory. By default it uses a
 * subfolder named image_manager_disk_cache and a 262144000-byte limit, which is 250 × 1024 × 1024.
 * The other constructors let callers change the size, or both the size and the folder name.
 */
package com.android.vcamera.internal;

import android.content.Context;

import java.io.File;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;

public final class ImageDiskCache extends DiskLruCacheFactory {

    // 250 MB by default.
    public ImageDiskCache(final Context context) {
        this(context, "image_manager_disk_cache", 262144000L);
    }

    public ImageDiskCache(final Context context, long diskCacheSize) {
        this(context, "image_manager_disk_cache", diskCacheSize);
    }

    public ImageDiskCache(final Context context, final String diskCacheName, long diskCacheSize) {
        super(
                new CacheDirectoryGetter() {
                    @Override
                    public File getCacheDirectory() {
                        // The anonymous getter resolves the directory when it is called, not while
                        // the constructor runs. A null cache directory makes it return null.
                        File cacheDirectory = context.getCacheDir();
                        if (cacheDirectory == null) {
                            return null;
                        }
                        // A null name places the cache directly in the cache directory instead of
                        // a subfolder.
                        if (diskCacheName != null) {
                            return new File(cacheDirectory, diskCacheName);
                        }
                        return cacheDirectory;
                    }
                }, diskCacheSize);
    }
}
