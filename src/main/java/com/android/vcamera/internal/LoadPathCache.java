package com.android.vcamera.internal;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A cache of {@link LoadPath}s keyed by data, resource and transcode classes.
 */
public class LoadPathCache {
  /** Using mutable keys here, check {@link MultiClassKey} for details. */
  private final ArrayMap<MultiClassKey, LoadPath<?, ?, ?>> entryCache = new ArrayMap<>();
  /** Holds a spare key that is reused for lookups. */
  private final AtomicReference<MultiClassKey> keyHolder = new AtomicReference<>();

  /**
   * Returns the {@link LoadPath} for the given classes if it exists in the cache, or
   * null otherwise.
   *
   * @param dataClass The class of data that will be decoded.
   * @param resourceClass The class of resource that will be decoded.
   * @param transcodeClass The class of resource that will be transcoded into.
   */
  @SuppressWarnings("unchecked")
  @Nullable
  public <Data, TResource, Transcode> LoadPath<Data, TResource, Transcode> get(
      Class<Data> dataClass, Class<TResource> resourceClass, Class<Transcode> transcodeClass) {
    // Borrows the spare key; getAndSet(null) keeps two threads from mutating the same key at once.
    MultiClassKey key = takeKey(dataClass, resourceClass, transcodeClass);
    LoadPath<Data, TResource, Transcode> result;
    // ArrayMap is not thread-safe, so every access locks the map.
    synchronized (entryCache) {
      result = (LoadPath<Data, TResource, Transcode>) entryCache.get(key);
    }
    // The key goes back for reuse only after the lookup, since it is never stored in the map.
    keyHolder.set(key);
    return result;
  }

  public boolean isEmptyEntry(@Nullable LoadPath<?, ?, ?> entry) {
    return EMPTY_ENTRY.equals(entry);
  }

  public void put(
      Class<?> dataClass,
      Class<?> resourceClass,
      Class<?> transcodeClass,
      @Nullable LoadPath<?, ?, ?> loadPath) {
    synchronized (entryCache) {
      // A new key is stored because the lookup key is mutated on every get. Null becomes
      // EMPTY_ENTRY, so a cached "no path" differs from a miss.
      entryCache.put(
          new MultiClassKey(dataClass, resourceClass, transcodeClass),
          loadPath != null ? loadPath : EMPTY_ENTRY);
    }
  }

  private MultiClassKey takeKey(
      Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass) {
    MultiClassKey key = keyHolder.getAndSet(null);
    if (key == null) {
      key = new MultiClassKey();
    }
    key.setClasses(dataClass, resourceClass, transcodeClass);
    return key;
  }

  /**
   * Marker value for classes known to have no load path.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  private static final LoadPath<?, ?, ?> EMPTY_ENTRY =
      new LoadPath(Object.class, Object.class, Object.class,
          Collections.singletonList(
              new DecodePath<>(Object.class, Object.class, Object.class,
                  Collections.EMPTY_LIST, new IdentityTranscoder<>(), null)
          ), null);
}
