/*
 * Builds a Glide disk LRU cache in a directory resolved lazily through a DirectoryProvider. The
 * convenience constructors wrap either a folder/name pair or a single folder path into a provider,
 * and build() creates the directory if needed.
 */
package com.android.vcamera.internal;

import java.io.File;
import com.bumptech.glide.load.engine.cache.DiskCache;

public class DiskLruCacheFactory implements DiskCache.Factory {
  private final long maxSize;
  private final DiskLruCacheFactory.DirectoryProvider directoryProvider;

  public DiskLruCacheFactory(String diskCacheFolder, String diskCacheName, long maxSize) {
    this(
        new DiskLruCacheFactory.DirectoryProvider() {
          @Override
          public File getDirectory() {
            // Resolves to the child diskCacheName inside diskCacheFolder, and is recomputed on
            // every build() call.
            return new File(diskCacheFolder, diskCacheName);
          }
        },
        maxSize);
  }

  public DiskLruCacheFactory(final String diskCacheFolder, long maxSize) {
    this(
        new DiskLruCacheFactory.DirectoryProvider() {
          @Override
          public File getDirectory() {
            return new File(diskCacheFolder);
          }
        },
        maxSize);
  }

  public DiskLruCacheFactory(DiskLruCacheFactory.DirectoryProvider directoryProvider, long maxSize) {
    this.maxSize = maxSize;
    this.directoryProvider = directoryProvider;
  }

  @Override
  public DiskCache build() {
    // The provider is consulted on each build, so the directory is not fixed at construction time.
    File cacheDir = directoryProvider.getDirectory();

    if (cacheDir == null) {
      return null;
    }

    // An existing directory is used as is, and a missing one is created with its parents. If
    // creation fails, no cache is built and null is returned.
    if (cacheDir.isDirectory() || cacheDir.mkdirs()) {
      return com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper.create(cacheDir, maxSize);
    }

    return null;
  }

  public interface DirectoryProvider {
    File getDirectory();
  }
}
