/*
 * Keeps a synchronized list of type-to-encoder registrations and searches it in list order. The
 * first registration whose class is the requested type, or a supertype of it, wins.
 */
package com.android.vcamera.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a list of {@link FileEncoder} which are mapped to the data type that they support.
 */
public class ComponentRegistry {
  private final List<Registration<?>> entries;
  public ComponentRegistry() {
    entries = new ArrayList<>();
  }

  public synchronized <T> void register(@NonNull Class<T> type, @NonNull FileEncoder<T> factory) {
    entries.add(new Registration<>(type, factory));
  }

  @Nullable
  public synchronized <T> FileEncoder<T> find(@NonNull Class<T> type) {
    for (Registration<?> registration : entries) {
      if (registration.matches(type)) return (FileEncoder<T>) registration.factory;
    }
    return null;
  }

  public synchronized <T> void registerFirst(@NonNull Class<T> type, @NonNull FileEncoder<T> factory) {
    entries.add(0, new Registration<>(type, factory));
  }

  private static final class Registration<T> {

    private final Class<T> type;
    final FileEncoder<T> factory;

    Registration(@NonNull Class<T> type, @NonNull FileEncoder<T> factory) {
      this.type = type;
      this.factory = factory;
    }

    /**
     * A registration for Object matches every lookup, while one for a subclass never matches a
     * lookup for its parent type.
     */
    boolean matches(@NonNull Class<?> type) {
      return this.type.isAssignableFrom(type);
    }
  }
}
