package com.android.vcamera.internal;

import android.content.Context;

import androidx.annotation.Nullable;

import java.io.File;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;

/**
 * A disk cache factory that uses the internal cache directory when it exists and otherwise
 * prefers a writable external cache directory. The default size is 250MB.
 */
public final class ImageManagerDiskCache extends DiskLruCacheFactory {
	/**
	 * Create a new ImageManagerDiskCache with a max size of 250MB set to the default image manager disk cache location.
	 *
	 * @param context A context.
	 */
	public ImageManagerDiskCache(final Context context) {
		// 250 * 1024 * 1024 = 262,144,000 bytes. This fits in an int before widening to long.
		this(context, "image_manager_disk_cache", 250 * 1024 * 1024);
	}

	/**
	 * Create a new ImageManagerDiskCache with a max size set to the default image manager cache location.
	 *
	 * @param context A context.
	 * @param diskCacheSize Param to change size
	 */
	public ImageManagerDiskCache(final Context context, final long diskCacheSize) {
		this(context, "image_manager_disk_cache", diskCacheSize);
	}

	public ImageManagerDiskCache(final Context context,
								 final String diskCacheName,
								 final long diskCacheSize) {
		super(
				new DiskLruCacheFactory.CacheDirectoryGetter() {
					@Nullable
					private File getInternalDirectory() {
						File cacheDirectory = context.getCacheDir();
						if (cacheDirectory == null) {
							return null;
						}
						// A null name uses the cache directory itself, not a subdirectory.
						if (diskCacheName != null) {
							return new File(cacheDirectory, diskCacheName);
						}
						return cacheDirectory;
					}

					/**
					 * Returns the internal directory if it exists, else the external one if it is
					 * writable, else the internal one.
					 */
					@Override
					public File getCacheDirectory() {
						File internalCacheDirectory = getInternalDirectory();

						// Only the internal directory is checked for existence. Before its
						// subdirectory has been created, a writable external directory wins
						// instead.
						if (internalCacheDirectory != null && internalCacheDirectory.exists()) {
							return internalCacheDirectory;
						}

						File externalCacheDirectory = context.getExternalCacheDir();
						if (externalCacheDirectory == null || !externalCacheDirectory.canWrite()) {
							// Falls back to the internal path even if it does not exist. It is
							// null when getCacheDir returned null.
							return internalCacheDirectory;
						}
						if (diskCacheName != null) {
							return new File(externalCacheDirectory, diskCacheName);
						}
						return externalCacheDirectory;
					}
				},
				diskCacheSize);
	}


}
