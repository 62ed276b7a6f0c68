package com.android.vcamera.internal;

import java.util.Collections;
import java.util.Map;

public final class MapProviderFactory2<K, V> extends MapProviderFactory3<K, V, V> {

    /**
     * One shared empty map, so emptyProvider allocates nothing.
     */
    private static final Provider2<Map<Object, Object>> EMPTY_PROVIDER =
            InstanceProvider.of(Collections.<Object, Object>emptyMap());

    /** Returns a new {@link MapProviderFactory2.Builder} for the given size. */
    public static <K, V> Builder<K, V> builder(int size) {
        return new Builder<K, V>(size);
    }

    /** Returns a Provider2 that wraps an empty Map directly (without a copy). */
    @SuppressWarnings("unchecked")
    public static <K, V> Provider2<Map<K, V>> emptyProvider() {
        // The unchecked cast holds because the shared map is empty, so no key or value of any type
        // can be read from it.
        return (Provider2<Map<K, V>>) (Provider2) EMPTY_PROVIDER;
    }

    /**
     * Calls every contributing provider on each call and returns a new unmodifiable map. Results
     * are never cached between calls.
     */
    @Override
    public Map<K, V> get() {
        // Presized to the number of providers to avoid rehashing.
        Map<K, V> result = com.google.common.collect.Maps.newLinkedHashMapWithExpectedSize(getProviders().size());
        for (Map.Entry<K, Provider2<V>> entry : getProviders().entrySet()) {
            result.put(entry.getKey(), entry.getValue().get());
        }
        return Collections.unmodifiableMap(result);
    }

    private MapProviderFactory2(Map<K, Provider2<V>> contributingMap) {
        super(contributingMap);
    }

    /** A builder of {@link MapProviderFactory2} instances. */
    public static final class Builder<K, V> extends MapProviderFactory3.Builder<K, V, V> {

        /** Adds the contribution to the map. */
        @Override
        public Builder<K, V> put(K key, Provider2<V> providerOfValue) {
            // Overridden only to return this narrower Builder type for chaining.
            super.put(key, providerOfValue);
            return this;
        }

        /** Adds all of the contributions to the map. */
        @Override
        public Builder<K, V> putAll(Provider2<Map<K, V>> mapProviderFactory) {
            super.putAll(mapProviderFactory);
            return this;
        }

        /** Returns a new {@link MapProviderFactory2}. */
        public MapProviderFactory2<K, V> build() {
            return new MapProviderFactory2<K, V>(map);
        }

        private Builder(int size) {
            super(size);
        }
    }
}
