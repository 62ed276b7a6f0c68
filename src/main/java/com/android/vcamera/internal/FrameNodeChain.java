/*
 * Builds count RequestStateApplier nodes that share one config, and lets every node fill in a
 * request using one shared extras map. After construction, nodes lists them in creation order and
 * head is the last one created. A count of 0 leaves the list empty and head null.
 */
package com.android.vcamera.internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.Consumer;

public final class FrameNodeChain {
    public final ArrayList nodes;
    public int maxScore;
    public RequestStateApplier head;
    public final HashMap extras;

    public FrameNodeChain(int count, final HashMap config) {
        this.maxScore = 0;
        this.head = null;
        this.extras = new HashMap();
        this.nodes = new ArrayList(count);
        for (int i = 0; i < count; ++i) {
            final RequestStateApplier stateApplier = new RequestStateApplier(config);
            this.nodes.add(stateApplier);
            // each node links to the one created before it
            if (this.head != null) {
                stateApplier.peer = this.head;
            }
            this.head = stateApplier;
        }
    }

    public final void fillMissingAll(final CaptureRequestBuilderWrapper eventRecord) {
        // Visits nodes in creation order and hands each one the same extras map.
        this.nodes.forEach((Consumer<RequestStateApplier>) requestStateApplier ->
                requestStateApplier.fillMissing(eventRecord, this.extras));
    }
}
