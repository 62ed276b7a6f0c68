package com.android.vcamera.internal;

import android.annotation.SuppressLint;
import android.content.ComponentCallbacks2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * An LRU in memory cache for {@link Resource}s.
 */
public class LruMemoryCache extends SizeLruCache<CacheKey, Resource<?>> implements MemoryTrimmer {
  private TrimListener listener;

  public LruMemoryCache(long size) {
    super(size);
  }

  /** Set listener to be notified when a value is removed. */
  @Override
  public void setListener(@NonNull TrimListener listener) {
    this.listener = listener;
  }

  @Override
  protected int sizeOf(@Nullable Resource<?> resource) {
    if (resource == null) {
      return super.sizeOf(null);
    }
    return resource.getSize();
  }

  @Override
  protected void entryRemoved(@NonNull CacheKey key, @Nullable Resource<?> resource) {
    // No listener call is made for a null value or when no listener is set.
    if (listener != null && resource != null) {
      listener.onResourceRemoved(resource);
    }
  }

  @SuppressLint("InlinedApi")
  @Override
  public void onTrimMemory(int level) {
    // Levels at or above TRIM_MEMORY_BACKGROUND (40) empty the cache. TRIM_MEMORY_UI_HIDDEN (20)
    // and RUNNING_CRITICAL (15) halve it, so a 100 MB cap trims to 50 MB. RUNNING_MODERATE and
    // RUNNING_LOW change nothing.
    if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
      clearMemory();
    } else if (level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN
        || level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
      trimToSize(getMaxSize() / 2);
    }
  }
}
