/*
 * Keeps the computed hash code in hashCache and resets it to 0 in each overridden mutator, so the
 * next hashCode call recomputes it. Zero also serves as the not-yet-computed marker, so a map
 * whose real hash is 0, such as an empty one, is rehashed on every call.
 */
package com.android.vcamera.internal;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

/**
 * ArrayMap that caches its hash code until the map is modified.
 *
 * @param <K> key type
 * @param <V> value type
 */
public final class HashCacheArrayMap<K, V> extends ArrayMap<K, V> {
    private int hashCache;

    public HashCacheArrayMap() {
        super();
    }

    @Override
    public void clear() {
        hashCache = 0;
        super.clear();
    }

    @Override
    public int hashCode() {
        if (hashCache == 0) {
            hashCache = super.hashCode();
        }

        return hashCache;
    }

    @Override
    public V put(K key, V value) {
        hashCache = 0;
        return super.put(key, value);
    }

    @Override
    public void putAll(SimpleArrayMap<? extends K, ? extends V> array) {
        hashCache = 0;
        super.putAll(array);
    }

    @Override
    public V removeAt(int index) {
        hashCache = 0;
        return super.removeAt(index);
    }

    @Override
    public V setValueAt(int index, V value) {
        hashCache = 0;
        return super.setValueAt(index, value);
    }
}
