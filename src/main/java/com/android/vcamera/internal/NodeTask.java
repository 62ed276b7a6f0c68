package com.android.vcamera.internal;

/**
 * Runs one input through a node on the node's scheduler, under the node's lock.
 */
public final class NodeTask implements Runnable {
    public final PipelineNode node;
    public final Object input;

    public NodeTask(PipelineNode node, Object input) {
        this.node = node;
        this.input = input;
    }

    @Override
    public void run() {
        synchronized (node.lock) {
            node.process(input);
        }
    }
}
