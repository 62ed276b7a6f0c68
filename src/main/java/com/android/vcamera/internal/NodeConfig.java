package com.android.vcamera.internal;

import java.util.ArrayList;

/**
 * Base of everything that travels between pipeline nodes. The sending node stamps itself and its
 * next nodes on the config when it passes it on, and sink is the node that receives the result.
 */
public class NodeConfig {
    public PipelineNode node;
    public ArrayList nextNodes;
    public CaptureSink sink;
    /**
     * The converter that made this config from a raw result; null for configs made directly.
     */
    public ResultConverter cameraTarget;

    public NodeConfig() {
    }

    public NodeConfig(ResultConverter cameraTarget) {
        this.cameraTarget = cameraTarget;
    }
}
