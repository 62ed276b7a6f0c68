/*
 * Collects entries into an insertion-ordered map presized for the expected count, then exposes
 * them read-only.
 */
package com.android.vcamera.internal;

import java.util.Collections;
import java.util.Map;

public final class ImmutableMapBuilder<K, V> {

    private final Map<K, V> map;

    private ImmutableMapBuilder(int capacity) {
        this.map = com.google.common.collect.Maps.newLinkedHashMapWithExpectedSize(capacity);
    }

    public static <K, V> ImmutableMapBuilder<K, V> create(int capacity) {
        return new ImmutableMapBuilder<K, V>(capacity);
    }

    /**
     * An empty builder returns the shared Collections.emptyMap(). Otherwise the result is a
     * read-only view rather than a copy, so put calls made after build still show through it.
     */
    public Map<K, V> build() {
        if (map.size() == 0) {
            return Collections.emptyMap();
        }
        return Collections.unmodifiableMap(map);
    }

    public ImmutableMapBuilder<K, V> put(K key, V value) {
        // A repeated key replaces the earlier value but keeps its first insertion position.
        map.put(key, value);
        return this;
    }

    public ImmutableMapBuilder<K, V> putAll(Map<K, V> original) {
        map.putAll(original);
        return this;
    }
}
