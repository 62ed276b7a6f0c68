/*
 * Supplies an Application from an ApplicationModule through a component that only its Builder
 * creates. setModule must be called before build, which passes the stored module to
 * checkBuilderRequirement and then constructs the component. The constructor's initialize step
 * wraps ApplicationProvider2 with SingletonProvider.wrapSingleton, and provideApplication reads
 * through that wrapper.
 */
package com.android.vcamera.internal;

import android.app.Application;

public final class ApplicationComponent implements ApplicationProvider {
  private Provider2<Application> applicationProvider;

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final ApplicationModule applicationModule) {
    // Runs once, from the constructor, so applicationProvider is set before provideApplication can
    // be called.
    this.applicationProvider =
        SingletonProvider.wrapSingleton(ApplicationProvider2.create(applicationModule));
  }

  @Override
  public Application provideApplication() {
    return applicationProvider.get();
  }

  private ApplicationComponent(ApplicationModule applicationModule) {

    initialize(applicationModule);
  }

  public static final class Builder {
    private ApplicationModule applicationModule;

    private Builder() {}

    public Builder setModule(ApplicationModule module) {
      this.applicationModule = Preconditions2.checkNotNull(module);
      return this;
    }

    public ApplicationProvider build() {
      Preconditions2.checkBuilderRequirement(applicationModule, ApplicationModule.class);
      return new ApplicationComponent(applicationModule);
    }
  }
}
