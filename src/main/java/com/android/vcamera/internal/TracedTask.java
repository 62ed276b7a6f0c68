package com.android.vcamera.internal;

public final class TracedTask extends SchedulerState {
    public boolean initialized;

    @Override
    public final void cancel() {
        // The cancelled flag and the trace end are both done under the shared lock.
        Object lockObject = this.lock;
        synchronized (lockObject) {
            this.cancelled = true;
            SchedulerState.tracer.end(1, this.sectionName, this.sectionId);
        }
    }

    @Override
    public final void execute(ScheduledWork work) {
        // The section is registered once, before its first begin.
        if (!this.initialized) {
            SchedulerState.tracer.register(true, this.sectionName, this.sectionId, false, this.traceConfig);
            this.initialized = true;
        }
        // Work is posted before the trace section begins.
        this.dispatcher.post(new TaskWrapper(this, this.snapshot(), work));
        SchedulerState.tracer.begin(1, this.sectionName, this.sectionId);
    }

    @Override
    public final void onVisibilityChanged(boolean visible) {
        // Ends the trace section whether the view became visible or hidden.
        SchedulerState.tracer.end(1, this.sectionName, this.sectionId);
    }

    public TracedTask(AlgoContext context) {
        super(context);
    }
}
