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
        CoreLog.log("SubNode", "run");
        setState(3);

        if (isCancelled()) {
            CoreLog.log("SubNode", "mOutput doesn't deliver next because isCancelled");
            return;
        }

        deliver(input);
    }

    public abstract void deliver(Object input);

    /**
     * A sub node delivers in process; nothing is left to run later.
     */
    @Override
    public void onExecute() {
    }
}
