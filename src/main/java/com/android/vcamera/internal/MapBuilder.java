/*
 * Collects entries into a LinkedHashMap sized by Guava for the expected count and hands back a
 * read-only map. Insertion order is kept, and a repeated key keeps its first position but takes
 * the last value.
 */
package com.android.vcamera.internal;

import java.util.Collections;
import java.util.Map;

public final class MapBuilder<K, V>
{

    private final java.util.Map<K, V> map;

    private MapBuilder(int capacity) {
        this.map = com.google.common.collect.Maps.newLinkedHashMapWithExpectedSize(capacity);
    }

    public static <K, V> MapBuilder<K, V> create(int capacity) {
        return new MapBuilder<K, V>(capacity);
    }

    /**
     * An empty builder yields the shared empty map. Otherwise the result is an unmodifiable view
     * over the builder's own map, so a later put on this builder still shows through it.
     */
    public Map<K, V> build() {
        switch (map.size()) {
            case 0:
                return Collections.EMPTY_MAP;
            default:
                return Collections.unmodifiableMap(map);
        }
    }

    public MapBuilder<K, V> put(K key, V value) {
        map.put(key, value);
        return this;
    }
}
