package com.android.vcamera.internal;

/** A {@link ValueSupplier} that wraps the given provider in a lazy {@link ValueProvider4} on each {@code get()}. */
public final class ProviderOfLazy2<T> implements ValueSupplier<ValueProvider4<T>> {

  /**
   * Every call to get() wraps this same provider.
   */
  private final ValueSupplier<T> provider;

  private ProviderOfLazy2(ValueSupplier<T> provider) {
    this.provider = provider;
  }

  /** Creates a supplier whose {@code get()} returns a lazy {@link ValueProvider4} backed by {@code provider}. */
  public static <T> ValueSupplier<ValueProvider4<T>> create(
      ValueSupplier<T> provider) {
    return new ProviderOfLazy2<>(NullChecks.checkNotNull(provider));
  }

  @Override
  public ValueProvider4<T> get() {
    // Each call makes a new LazyValues.lazy wrapper, and nothing is kept here, so callers who need
    // one shared lazy value must keep the returned one.
    return LazyValues.lazy(provider);
  }
}
