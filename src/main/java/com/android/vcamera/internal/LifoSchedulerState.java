package com.android.vcamera.internal;

/**
 * The plain scheduler on a LIFO worker: no dispatch permit, but the worker only takes
 * TaskDecorators, so every callback goes in one, ordered by the snapshot taken when it is posted.
 */
public final class LifoSchedulerState extends SchedulerState {

    public LifoSchedulerState(AlgoContext context) {
        super(context);
    }

    @Override
    public final void schedule(Callback2 callback) {
        submit(callback);
    }

    @Override
    public final void scheduleFinish(Callback2 callback) {
        submit(callback);
    }

    @Override
    public final void scheduleCancel(Callback2 callback) {
        submit(callback);
    }

    public final void submit(Callback2 callback) {
        worker.submit(new TaskDecorator(getSnapshot()) {
            @Override
            public void process() {
                callback.execute();
            }
        });
    }
}
