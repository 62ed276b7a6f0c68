/*
 * Caches lists of classes keyed by three classes, with every map access synchronized on the map.
 * get reuses one mutable lookup key through an AtomicReference to save an allocation per call,
 * while put always stores a fresh key, so a key held in the map is never changed afterwards.
 */
package com.android.vcamera.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class MultiClassCache {

    private final ArrayMap<MultiClassKey, List<Class<?>>> cache = new ArrayMap<>();
    private final AtomicReference<MultiClassKey> reusableKey = new AtomicReference<>();

    public void clear() {
        synchronized (this.cache) {
            this.cache.clear();
        }
    }

    @Nullable
    public List<Class<?>> get(@NonNull Class<?> first, @NonNull Class<?> second, @NonNull Class<?> third) {
        // Taking the key and leaving null gives this call sole use of it; a concurrent caller
        // finds null and allocates its own.
        MultiClassKey key = this.reusableKey.getAndSet(null);
        if (key == null) {
            key = new MultiClassKey(first, second, third);
        } else {
            key.setClasses(first, second, third);
        }

        List<Class<?>> classes;
        synchronized (this.cache) {
            // Null when no list was put for these three classes.
            classes = this.cache.get(key);
        }

        // Returned for the next call only after the lookup, since the key is mutated on reuse.
        this.reusableKey.set(key);
        return classes;
    }

    public void put(@NonNull Class<?> first, @NonNull Class<?> second, @NonNull Class<?> third, @NonNull List<Class<?>> classes) {
        synchronized (this.cache) {
            this.cache.put(new MultiClassKey(first, second, third), classes);
        }
    }
}
