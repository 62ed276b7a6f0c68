/*
 * Base for providers of a map from keys to value providers, with producing the final map left to
 * subclasses. The constructor stores an unmodifiable view of the given map, and that view still
 * reflects later changes made to the map. The Builder gathers entries in insertion order, and
 * putAll copies another factory's providers, recursing through DelegatingProvider wrappers.
 */
package com.android.vcamera.internal;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

abstract class MapProviderFactory3<K, V, V2> implements Provider3<Map<K, V2>> {

    private final Map<K, Provider2<V>> providers;

    MapProviderFactory3(Map<K, Provider2<V>> providers) {
        this.providers = Collections.unmodifiableMap(providers);
    }

    final Map<K, Provider2<V>> getProviders() {
        return providers;
    }

    public abstract static class Builder<K, V, V2> {

        final LinkedHashMap<K, Provider2<V>> map;

        Builder(int size) {
            this.map = com.google.common.collect.Maps.newLinkedHashMapWithExpectedSize(size);
        }

        /**
         * A repeated key replaces the provider but keeps its first position.
         */
        Builder<K, V, V2> put(K key, Provider2<V> providerOfValue) {
            map.put(Preconditions2.checkNotNull(key, "key"), Preconditions2.checkNotNull(providerOfValue, "provider"));
            return this;
        }

        Builder<K, V, V2> putAll(Provider2<Map<K, V2>> mapFactory) {
            if (!(mapFactory instanceof DelegatingProvider)) {
                MapProviderFactory3<K, V, V2> toCopy = (MapProviderFactory3<K, V, V2>) mapFactory;
                map.putAll(toCopy.providers);
                return this;
            }
            return putAll(((DelegatingProvider<Map<K, V2>>) mapFactory).requireDelegate());
        }
    }
}
