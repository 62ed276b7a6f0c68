package com.android.vcamera.internal;

public final class ProviderOfLazy<T> implements Provider2<Supplier2<T>> {
    private final Provider2<T> provider;

    private ProviderOfLazy(Provider2<T> provider) {
        this.provider = provider;
    }

    /**
     * The stored provider is the result of Preconditions2.checkNotNull, not the argument itself.
     */
    public static <T> Provider2<Supplier2<T>> create(Provider2<T> provider) {
        return new ProviderOfLazy<>(Preconditions2.checkNotNull(provider));
    }

    @Override
    public Supplier2<T> get() {
        return SingletonProvider.asLazy(provider);
    }
}
