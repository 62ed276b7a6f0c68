package com.android.vcamera.internal;

/**
 * Factory that returns a provided instance.
 *
 */
public final class InstanceProvider<T> implements Provider3<T>, Supplier2<T> {

  /**
   * One shared null holder serves every type; the unchecked cast holds because get only ever
   * returns null.
   */
  private static final InstanceProvider<Object> EMPTY = new InstanceProvider<>(null);

  private final T instance;

  private InstanceProvider(T instance) {
    this.instance = instance;
  }

  /** Initializes a new instance of factory holding the specified non-null {@code instance}. */
  public static <T> Provider3<T> of(T instance) {
    // Null is rejected here; use ofNullable for optional values.
    return new InstanceProvider<T>(Preconditions2.checkNotNull(instance, "instance cannot be null"));
  }

  /** Initializes a new instance of factory holding the {@code instance} or null. */
  public static <T> Provider3<T> ofNullable(T instance) {
    // Null maps to the shared EMPTY holder instead of a new instance.
    return instance == null ? empty() : new InstanceProvider<T>(instance);
  }

  private static <T> InstanceProvider<T> empty() {
    return (InstanceProvider<T>) EMPTY;
  }

  @Override
  public T get() {
    return instance;
  }
}
