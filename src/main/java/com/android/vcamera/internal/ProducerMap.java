/*
 * Adds a builder and the Supplier2 view on top of MapProviderFactory3. The builder's put and
 * putAll return the builder so calls can be chained, and build wraps the builder's map in a new
 * ProducerMap whose get returns that map of providers through getProviders.
 */
package com.android.vcamera.internal;

import java.util.Map;

/**
 * Maps keys to {@link Provider2} values. {@link #get()} returns the contributing map of
 * providers itself.
 */
public final class ProducerMap<K, V> extends MapProviderFactory3<K, V, Provider2<V>>
    implements Supplier2<Map<K, Provider2<V>>> {
  public static final class Builder<K, V>
      extends MapProviderFactory3.Builder<K, V, Provider2<V>> {
    private Builder(int size) {
      super(size);
    }

    @Override
    public Builder<K, V> put(K key, Provider2<V> producerOfValue) {
      super.put(key, producerOfValue);
      return this;
    }

    @Override
    public Builder<K, V> putAll(Provider2<Map<K, Provider2<V>>> mapProviderFactory) {
      super.putAll(mapProviderFactory);
      return this;
    }

    public ProducerMap<K, V> build() {
      return new ProducerMap<K, V>(map);
    }
  }

  private ProducerMap(Map<K, Provider2<V>> contributingMap) {
    super(contributingMap);
  }

  @Override
  public Map<K, Provider2<V>> get() {
    return getProviders();
  }

  public static <K, V> Builder<K, V> builder(int size) {
    return new Builder<>(size);
  }
}
