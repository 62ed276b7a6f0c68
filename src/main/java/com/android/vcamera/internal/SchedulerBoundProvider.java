/*
 * Provides a TimeoutConfig on each get, by calling both suppliers and passing the Scheduler and
 * Timeout to provideSession. provideSession builds the config through
 * TimeoutModule.provideTimeoutConfig and passes the result through NullChecker.checkNotNull with a
 * message about non-null provider methods. The static create and provideSession let callers build
 * without a constructor call or without supplier objects.
 */
package com.android.vcamera.internal;

import io.reactivex.Scheduler;

public final class SchedulerBoundProvider implements ValueSource<TimeoutConfig> {
  private final ValueSupplier<Scheduler> schedulerProvider;

  private final ValueSupplier<Timeout> dataProvider;

  public SchedulerBoundProvider(ValueSupplier<Scheduler> schedulerProvider,
      ValueSupplier<Timeout> dataProvider) {
    this.schedulerProvider = schedulerProvider;
    this.dataProvider = dataProvider;
  }

  @Override
  public TimeoutConfig get() {
    return provideSession(schedulerProvider.get(), dataProvider.get());
  }

  public static SchedulerBoundProvider create(ValueSupplier<Scheduler> schedulerProvider,
      ValueSupplier<Timeout> dataProvider) {
    return new SchedulerBoundProvider(schedulerProvider, dataProvider);
  }

  public static TimeoutConfig provideSession(Scheduler scheduler,
      Timeout data) {
    return NullChecker.checkNotNull(TimeoutModule.provideTimeoutConfig(scheduler, data), "Cannot return null from a non-@Nullable @Provides method");
  }
}
