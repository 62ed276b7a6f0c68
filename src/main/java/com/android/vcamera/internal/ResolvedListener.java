package com.android.vcamera.internal;

public interface ResolvedListener {

    /**
     * Reports the width and height resolved for a pipeline node.
     */
    void onResolved(PipelineNode node, int width, int height);
}
