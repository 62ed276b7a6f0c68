/*
 * subscribeTo runs the source with the stored scheduler and subscribes with consumers that ignore
 * both values and errors, dropping the returned Disposable. onUnbind does nothing, so that
 * subscription is never disposed here.
 */
package com.android.vcamera.internal;

import io.reactivex.internal.functions.Functions;

@ServiceScope
class SubscriptionController implements BindListener {
    private final RequestRunner source;
    private final WorkRequest scheduler;

    @FrameTarget
    SubscriptionController(RequestRunner requestRunner, WorkRequest scheduler) {
        source = requestRunner;
        this.scheduler = scheduler;
    }

    @Override
    public void subscribeTo() {
        source.execute(scheduler).subscribe(Functions.emptyConsumer(), Functions.emptyConsumer());
    }

    @Override
    public void onUnbind() {
    }
}
