/*
 * Bounded cache that evicts least recently used entries once the summed item sizes exceed maxSize.
 * Entries live in an access-ordered LinkedHashMap with their sizes, and currentSize tracks the
 * total. put and setSizeMultiplier trim the cache afterwards. Subclasses can override getSize to
 * weight items and onItemEvicted to react to removals. All public operations except the size-only
 * hooks are synchronized on the cache.
 */
package com.android.vcamera.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class SizeLruCache<T, Y> {

    private final Map<T, Entry<Y>> cache;
    private final long initialMaxSize;
    private long maxSize;
    private long currentSize;
    private void trimToMaxSize() {
        this.trimToSize(this.maxSize);
    }

    public void clearMemory() {
        this.trimToSize(0L);
    }

    public synchronized void setSizeMultiplier(float sizeMultiplier) {
        if (sizeMultiplier < 0.0F) {
            throw new IllegalArgumentException("Multiplier must be >= 0");
        } else {
            // Rescales from the original size, not the current one. An initial 100 with multiplier
            // 0.5 gives 50, and the cache is trimmed at once.
            this.maxSize = (long)Math.round((float)this.initialMaxSize * sizeMultiplier);
            this.trimToMaxSize();
        }
    }

    public SizeLruCache(long size) {
        // The third argument enables access order, so get and put move a key to the tail and the
        // head is always the least recently used entry.
        this.cache = new LinkedHashMap(100, 0.75F, true);
        this.initialMaxSize = size;
        this.maxSize = size;
    }

    public synchronized long getMaxSize() {
        return this.maxSize;
    }



    public synchronized long getCurrentSize() {
        return this.currentSize;
    }

    public synchronized boolean contains(@NonNull T key) {
        // containsKey does not count as an access, so it leaves the eviction order unchanged.
        return this.cache.containsKey(key);
    }

    @Nullable
    public synchronized Y get(@NonNull T key) {
        SizeLruCache.Entry<Y> entry = (SizeLruCache.Entry)this.cache.get(key);
        return entry != null ? entry.value : null;
    }

    protected synchronized int getCount() {
        return this.cache.size();
    }

    protected int getSize(@Nullable Y item) {
        // By default every item weighs 1, so maxSize acts as an entry count.
        return 1;
    }

    protected void onItemEvicted(@NonNull T key, @Nullable Y item) {
    }

    @Nullable
    public synchronized Y put(@NonNull T key, @Nullable Y item) {
        int itemSize = this.getSize(item);
        // An item as large as or larger than the whole cache is never stored. It goes straight to
        // onItemEvicted, and null is returned. With the default size 1 and a maxSize of 1, every
        // put is rejected this way.
        if ((long)itemSize >= this.maxSize) {
            this.onItemEvicted(key, item);
            return null;
        } else {
            if (item != null) {
                this.currentSize += (long)itemSize;
            }

            SizeLruCache.Entry<Y> old = (SizeLruCache.Entry)this.cache.put(key, item != null ? new SizeLruCache.Entry(item, itemSize) : null);
            // Replacing a key subtracts the old entry's size. The old value is reported as evicted
            // only when it differs from the new one.
            if (old != null) {
                this.currentSize -= (long)old.size;
                if (!old.value.equals(item)) {
                    this.onItemEvicted(key, old.value);
                }
            }

            this.trimToMaxSize();
            return old != null ? old.value : null;
        }
    }

    @Nullable
    public synchronized Y remove(@NonNull T key) {
        // Explicit removal adjusts the size total but does not call onItemEvicted.
        SizeLruCache.Entry<Y> entry = (SizeLruCache.Entry)this.cache.remove(key);
        if (entry == null) {
            return null;
        } else {
            this.currentSize -= (long)entry.size;
            return entry.value;
        }
    }

    protected synchronized void trimToSize(long size) {
        while(this.currentSize > size) {
            Iterator<Map.Entry<T, SizeLruCache.Entry<Y>>> iterator = this.cache.entrySet().iterator();
            // The first entry in access order is the least recently used one, and it is removed
            // before the loop checks the total again.
            Map.Entry<T, SizeLruCache.Entry<Y>> last = iterator.next();
            SizeLruCache.Entry<Y> toRemove = (SizeLruCache.Entry)last.getValue();
            this.currentSize -= (long)toRemove.size;
            T key = (T)last.getKey();
            iterator.remove();
            this.onItemEvicted(key, toRemove.value);
        }

    }

    static final class Entry<Y> {
        final Y value;
        final int size;

        Entry(Y value, int size) {
            this.value = value;
            this.size = size;
        }
    }
}
