/*
 * Turns a supplier of Scheduler into a source of TimeoutConfig. Each get call takes a scheduler
 * from the supplier and builds a config through SchedulersModule.provideTimeoutConfig. The result
 * then passes through NullChecks.checkNotNull with a message about @Provides methods.
 */
package com.android.vcamera.internal;

import io.reactivex.Scheduler;

public final class SchedulerFactory implements ValueSource<TimeoutConfig>
{
    private final ValueSupplier<Scheduler> schedulerProvider;

    public SchedulerFactory(final ValueSupplier<Scheduler> schedulerProvider) {
        this.schedulerProvider = schedulerProvider;
    }

    @Override
    public TimeoutConfig get() {
        // Nothing is cached, so each call fetches a fresh scheduler and builds a new config.
        return provideScheduler(schedulerProvider.get());
    }

    public static SchedulerFactory create(final ValueSupplier<Scheduler> schedulerProvider) {
        return new SchedulerFactory(schedulerProvider);
    }

    public static TimeoutConfig provideScheduler(final Scheduler scheduler) {
        return NullChecks.checkNotNull(SchedulersModule.provideTimeoutConfig(scheduler), "Cannot return null from a non-@Nullable @Provides method");
    }
}
