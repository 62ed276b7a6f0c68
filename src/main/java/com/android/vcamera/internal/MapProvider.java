/*
 * Collects key-to-supplier pairs through a Builder and keeps them in insertion order in a
 * LinkedHashMap. build wraps that map in a read-only map, and get returns the same map each time.
 * Each key and each supplier passes through Preconditions2.checkNotNull before it is stored.
 */
package com.android.vcamera.internal;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class MapProvider<K, V> implements ValueSource<Map<K, ValueSupplier<V>>>, ValueProvider4<Map<K, ValueSupplier<V>>> {

    public static final class Builder<K, V> {

        private final LinkedHashMap<K, ValueSupplier<V>> entries;

        private Builder(int sizeHint) {
            // The size hint only presizes the map. A duplicate key replaces the earlier supplier
            // but keeps the position it first had.
            this.entries = com.google.common.collect.Maps.newLinkedHashMapWithExpectedSize(sizeHint);
        }

        public MapProvider<K, V> build() {
            return new MapProvider<>(entries);
        }

        public Builder<K, V> addProvider(K key, ValueSupplier<V> provider) {
            String providerName = "provider";
            String keyName = "key";
            this.entries.put(Preconditions2.checkNotNull(key, keyName), Preconditions2.checkNotNull(provider, providerName));
            return this;
        }
    }


    public static <K, V> MapProvider.Builder<K, V> createBuilder(int sizeHint) {
        return new MapProvider.Builder<>(sizeHint);
    }

    @Override
    public Map<K, ValueSupplier<V>> get() {
        return map;
    }

    private MapProvider(Map<K, ValueSupplier<V>> contributingMap) {
        // unmodifiableMap is a view, not a copy, so entries added to the same builder after build
        // still show up in this map.
        this.map = Collections.unmodifiableMap(contributingMap);
    }


    private final Map<K, ValueSupplier<V>> map;
}
