package com.android.vcamera.internal;

/**
 * Listener for pipeline node events.
 */
public interface NodeListener {
    /**
     * Single abstract method, so a lambda can serve as the listener.
     */
    void onNodeConfigured(PipelineNode node, NodeConfig config);
}
