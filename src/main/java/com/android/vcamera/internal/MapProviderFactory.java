/*
 * Produces a map by calling a fixed set of value providers, in key insertion order. The Builder
 * collects key-to-provider pairs in a LinkedHashMap. build() wraps them, and each get() call
 * evaluates every provider afresh into a new unmodifiable map.
 */
package com.android.vcamera.internal;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class MapProviderFactory<K, V> implements Provider3<Map<K, V>> {

  /**
   * One shared provider of an empty map. empty() reuses it for every type pair by casting.
   */
  private static final Provider3<Map<Object, Object>> emptyProvider = InstanceProvider.of(Collections.emptyMap());

  private final Map<K, Provider3<V>> providers;

  public static <K, V> Builder<K, V> builder(int size) {
    return new Builder<>(size);
  }

  @SuppressWarnings("unchecked") // safe covariant cast
  public static <K, V> Provider3<Map<K, V>> empty() {
    return (Provider3<Map<K, V>>) (Provider3<?>) emptyProvider;
  }

  @Override
  public Map<K, V> get() {
    // Sized for the provider count, and insertion-ordered, so the result iterates in the order
    // keys were added to the builder.
    Map<K, V> map = com.google.common.collect.Maps.newLinkedHashMapWithExpectedSize(providers.size());
    for (Map.Entry<K, Provider3<V>> entry : providers.entrySet()) {
      // Every provider is invoked on every get(), so values are not cached between calls.
      map.put(entry.getKey(), entry.getValue().get());
    }
    return Collections.unmodifiableMap(map);
  }

  private MapProviderFactory(Map<K, Provider3<V>> providers) {
    this.providers = Collections.unmodifiableMap(providers);
  }

  public static final class Builder<K, V> {

    private final LinkedHashMap<K, Provider3<V>> map;

    public MapProviderFactory<K, V> build() {
      return new MapProviderFactory<>(this.map);
    }

    public Builder<K, V> put(K key, Provider3<V> providerOfValue) {
      // Putting a key a second time replaces its provider but keeps the key's original position in
      // the order.
      map.put(
              Preconditions2.checkNotNull(key, "key"),
              Preconditions2.checkNotNull(providerOfValue, "provider"));
      return this;
    }

    private Builder(int size) {
      this.map = com.google.common.collect.Maps.newLinkedHashMapWithExpectedSize(size);
    }
  }
}
