package com.android.vcamera.internal;

/**
 * Supplies a new CharacteristicErrorHandler on each get call, built from the CharacteristicsSource
 * that the stored supplier returns at that moment. create is a static shorthand for the
 * constructor.
 */
public final class ProviderFactory41 implements ValueSource<CharacteristicErrorHandler> {
    private final ValueSupplier<CharacteristicsSource> provider;

    public ProviderFactory41(ValueSupplier<CharacteristicsSource> provider) {
        this.provider = provider;
    }

    public static ProviderFactory41 create(ValueSupplier<CharacteristicsSource> q) {
        return new ProviderFactory41(q);
    }

    @Override
    public CharacteristicErrorHandler get() {
        return new CharacteristicErrorHandler(provider.get());
    }

}
