package com.android.vcamera.internal;

/**
 * The two nodes a snap controller holds for the next snap. The status listeners reset both, and
 * with them the nodes linked after each, once the capture buffers are received.
 */
public final class NodeHolder {
    public final PipelineNode first;
    public final PipelineNode second;

    public NodeHolder(PipelineNode first, PipelineNode second) {
        this.first = first;
        this.second = second;
    }
}
