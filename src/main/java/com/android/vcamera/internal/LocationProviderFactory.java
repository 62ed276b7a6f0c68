/*
 * Supplies LocationModeChecker instances built from a ContentResolver and a LocationManager. get()
 * asks both suppliers again on each call and builds a new checker, so nothing is cached. create
 * wraps two suppliers in this factory. provideInstance builds a checker directly from values the
 * caller already holds.
 */
package com.android.vcamera.internal;

import android.content.ContentResolver;
import android.location.LocationManager;

public final class LocationProviderFactory implements ValueSource<LocationModeChecker> {
    private final ValueSupplier<ContentResolver> resolverProvider;
    private final ValueSupplier<LocationManager> locationManagerProvider;

    public LocationProviderFactory(ValueSupplier<ContentResolver> resolverProvider,
                                   ValueSupplier<LocationManager> locationManagerProvider) {
        this.resolverProvider = resolverProvider;
        this.locationManagerProvider = locationManagerProvider;
    }

    @Override
    public LocationModeChecker get() {
        return new LocationModeChecker(resolverProvider.get(), locationManagerProvider.get());
    }

    public static LocationProviderFactory create(ValueSupplier<ContentResolver> resolverProvider,
                                                 ValueSupplier<LocationManager> locationManagerProvider) {
        return new LocationProviderFactory(resolverProvider, locationManagerProvider);
    }

    public static LocationModeChecker provideInstance(ContentResolver resolver,
                                                      LocationManager locationManager) {
        return new LocationModeChecker(resolver, locationManager);
    }
}
