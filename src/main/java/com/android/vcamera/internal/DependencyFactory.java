/*
 * Dependency-injection factory that builds a LocationModeMonitor from a Context and a
 * LocationServicesStatus. On each get call it pulls both values fresh from their providers. Each
 * get therefore yields a new monitor. The static create and newInstance helpers let generated code
 * build the factory, or a monitor directly, without going through get.
 */
package com.android.vcamera.internal;

import android.content.Context;
import com.polidea.rxandroidble2.internal.util.LocationServicesStatus;
import bleshadow.dagger.internal.Factory;

public final class DependencyFactory implements Factory<LocationModeMonitor> {
  private final Provider3<Context> contextProvider;

  private final Provider3<LocationServicesStatus> helperProvider;

  public DependencyFactory(Provider3<Context> contextProvider, Provider3<LocationServicesStatus> helperProvider) {
    this.contextProvider = contextProvider;
    this.helperProvider = helperProvider;
  }

  @Override
  public LocationModeMonitor get() {
    // Providers are resolved at call time, not in the constructor, so each monitor sees the values
    // current at that moment.
    return newInstance(contextProvider.get(), helperProvider.get());
  }

  public static DependencyFactory create(Provider3<Context> contextProvider,
      Provider3<LocationServicesStatus> helperProvider) {
    return new DependencyFactory(contextProvider, helperProvider);
  }

  public static LocationModeMonitor newInstance(Context context, LocationServicesStatus helper) {
    return new LocationModeMonitor(context, helper);
  }
}
