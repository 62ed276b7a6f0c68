/*
 * Adapts a HealthChecker to ActionHandler: each action() call runs the checker once,
 * synchronously.
 */
package com.android.vcamera.internal;

public final class RunnableAdapter implements ActionHandler {

    public final HealthChecker runnable;

    public RunnableAdapter(HealthChecker runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void action() {
        runnable.run();
    }

}
