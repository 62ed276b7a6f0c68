/*
 * Stores one value per model, width and height in a size-bounded LRU cache whose keys come from a
 * shared pool of reusable CacheKey objects. get borrows a key only for the lookup and returns it
 * to the pool right away. put hands its key to the cache, and the key goes back to the pool when
 * the cache evicts that entry.
 */
package com.android.vcamera.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.util.Queue;

public class SizedModelCache<A, B> {
    private static final int CACHE_SIZE = 250;
    private final SizeLruCache<CacheKey<A>, B> cache;

    public SizedModelCache() {
        // 250 is passed to the SizeLruCache as its size limit.
        this(CACHE_SIZE);
    }

    public SizedModelCache(long dex) {
        cache = new SizeLruCache<CacheKey<A>, B>(dex) {
            @Override
            protected void onItemEvicted(@NonNull CacheKey<A> key, @Nullable B item) {
                key.recycle();
            }
        };
    }

    public void clearCache() {
        cache.clearMemory();
    }

    @Nullable
    public B get(A model, int width, int height) {
        // The key is only a probe, so it is recycled after the lookup whether or not a value was
        // found.
        CacheKey<A> key = CacheKey.obtain(model, width, height);
        B result = cache.get(key);
        key.recycle();
        return result;
    }

    public void put(A model, int width, int height, B value) {
        CacheKey<A> key = CacheKey.obtain(model, width, height);
        // This key stays with the cache and is not recycled here; onItemEvicted recycles it once
        // the entry is evicted.
        cache.put(key, value);
    }

    @VisibleForTesting
    static final class CacheKey<A> {
        private static final Queue<CacheKey<?>> POOL = com.bumptech.glide.util.Util.createQueue(0);
        private A model;
        private int width;
        private int height;

        static <A> CacheKey<A> obtain(A model, int width, int height) {
            CacheKey<A> key;
            // The pool is static and shared by all caches of this class, so both poll and offer
            // lock on it.
            synchronized (POOL) {
                key = (CacheKey<A>) POOL.poll();
            }
            if (key == null) {
                key = new CacheKey<>();
            }
            key.init(model, width, height);
            return key;
        }

        private CacheKey() {
            // Private constructor.
        }

        private void init(A model, int width, int height) {
            this.model = model;
            this.width = width;
            this.height = height;
        }

        public void recycle() {
            synchronized (POOL) {
                POOL.offer(this);
            }
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof CacheKey) {
                CacheKey<?> other = (CacheKey<?>) o;
                // model must be non-null, since model.equals is called on it directly.
                return width == other.width && height == other.height && model.equals(other.model);
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Example: height 2, width 3 and a model hash of 5 give (2*31+3)*31+5 = 2020.
            int result = height;
            result = 31 * result + width;
            result = 31 * result + model.hashCode();
            return result;
        }
    }
}
