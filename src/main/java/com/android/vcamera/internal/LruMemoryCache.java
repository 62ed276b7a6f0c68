/*
 * Adapts Glide's LruCache to Glide's MemoryCache interface. Each entry is sized by its Resource's
 * own size, and evictions are reported to an optional listener. trimMemory turns Android
 * memory-pressure levels into either clearing or halving the cache.
 */
package com.android.vcamera.internal;

import android.annotation.SuppressLint;
import android.content.ComponentCallbacks2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.cache.MemoryCache;

/**
 * An LRU in memory cache for {@link Resource}s.
 */
public class LruMemoryCache extends com.bumptech.glide.util.LruCache<com.bumptech.glide.load.Key, Resource<?>> implements MemoryCache {
  /**
   * Null until it is set; while it is null, evictions are not reported.
   */
  private MemoryCache.ResourceRemovedListener listener;

  public LruMemoryCache(long size) {
    super(size);
  }

  /** Set listener to be notified when a value is removed. */
  @Override
  public void setResourceRemovedListener(@NonNull MemoryCache.ResourceRemovedListener listener) {
    this.listener = listener;
  }

  @Override
  protected int getSize(@Nullable Resource<?> resource) {
    // A null resource falls back to the base class's default size.
    if (resource == null) {
      return super.getSize(null);
    }
    return resource.getSize();
  }

  @Override
  protected void onItemEvicted(@NonNull com.bumptech.glide.load.Key key, @Nullable Resource<?> resource) {
    if (listener != null && resource != null) {
      listener.onResourceRemoved(resource);
    }
  }

  @SuppressLint("InlinedApi")
  @Override
  public void trimMemory(int level) {
    // A level of TRIM_MEMORY_BACKGROUND (40) or above empties the cache. TRIM_MEMORY_UI_HIDDEN
    // (20) and above, or TRIM_MEMORY_RUNNING_CRITICAL (15), trim to half the maximum size, so a
    // 100 MB maximum trims to 50 MB. Levels such as 5 or 10 change nothing.
    if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
      clearMemory();
    } else if (level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN
        || level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
      trimToSize(getMaxSize() / 2);
    }
  }
}
