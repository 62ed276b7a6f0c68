/*
 * Dependency factory that produces a TimeoutConfig from a Scheduler. get() pulls the scheduler
 * from the provider and passes it to SchedulersModule.provideTimeoutConfig.
 */
package com.android.vcamera.internal;

import io.reactivex.Scheduler;

public final class SchedulerFactory2 implements ValueFactory<TimeoutConfig> {

  private final Provider3<Scheduler> schedulerProvider;

  public SchedulerFactory2(Provider3<Scheduler> schedulerProvider) {
    this.schedulerProvider = schedulerProvider;
  }

  public static SchedulerFactory2 create(Provider3<Scheduler> schedulerProvider) {
    return new SchedulerFactory2(schedulerProvider);
  }

  public static TimeoutConfig provideScheduler(Scheduler scheduler) {
    // A null result from the module is passed to NullChecks.checkNotNull with the message shown,
    // instead of being returned silently.
    return NullChecks.checkNotNull(SchedulersModule.provideTimeoutConfig(scheduler), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public TimeoutConfig get() {
    return provideScheduler((Scheduler) ((Provider3<?>) this.schedulerProvider).get());
  }
}
