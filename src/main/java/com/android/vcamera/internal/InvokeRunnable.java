/*
 * Packages a pipeline node and one argument so that running it calls the node's process method
 * with that argument.
 */
package com.android.vcamera.internal;

public final class InvokeRunnable implements Runnable {
    public final PipelineNode owner;
    public final Object argument;

    public InvokeRunnable(PipelineNode owner, Object argument) {
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public final void run() {
        owner.process(argument);
    }
}
