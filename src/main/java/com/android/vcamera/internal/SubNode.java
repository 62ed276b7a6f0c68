package com.android.vcamera.internal;

public abstract class SubNode extends PipelineNode {

    public SubNode(String nodeName) {
        super(nodeName);
    }

    /**
     * State is set to 3 before the cancel check, so cancelled nodes still record it but deliver
     * nothing.
     */
    @Override
    public final void process(Object input) {
        CoreLog.info("CoreModule_".concat("SubNode"), "run");
        setState(3);

        if (isCancelled()) {
            CoreLog.info("CoreModule_".concat("SubNode"), "mOutput doesn't deliver next because isCancelled");
            return;
        }

        deliver(input);
    }

    public abstract void deliver(Object input);
}
