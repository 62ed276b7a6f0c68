package com.android.vcamera.internal;

import java.util.ArrayList;
import java.util.List;

/**
 * The nodes of one capture pipeline. The last node's output becomes result, and is also handed to
 * consumer when one is set; nodeListener sees the output of every node.
 */
public class NodePipeline {
    public final long sequenceId;
    public final String name;
    public final ArrayList nodes;
    public final ObservableFuture result = new ObservableFuture();
    public ResultConsumer consumer;
    public NodeListener nodeListener;

    public NodePipeline(long sequenceId, String name, List nodes) {
        this.sequenceId = sequenceId;
        this.name = name;
        this.nodes = new ArrayList(nodes);
    }

    @Override
    public String toString() {
        return "NodePipeline{name=" + name + ", sequenceId=" + sequenceId + ", nodes=" + nodes.size() + "}@" + hashCode();
    }
}
