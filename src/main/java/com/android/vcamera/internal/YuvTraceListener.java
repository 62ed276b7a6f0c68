package com.android.vcamera.internal;

public final class YuvTraceListener implements NodeListener{
    @Override
    public final void onNodeConfigured(PipelineNode node, NodeConfig graphEdgeDefinition) {

        String nodeName = node.nodeName;
        // This reads graphEdgeDefinition.node before the enabled check, so it must be non-null on
        // every call.
        VCameraLog.logDebug("YuvVifSnapController", "traceOutput nodeName " + nodeName+" sourceNode= " + graphEdgeDefinition.node.nodeName);
        if (RepeatingSnapState.enabled && nodeName != null) {
            if ("CaptureNode".equals(nodeName)) {
                CameraFrame graphConfig = (CameraFrame) graphEdgeDefinition;
                ImageFrame source;
                // Multi-camera frames hold two sources. The primary one is closed here and the
                // secondary one below.
                if (graphConfig instanceof MultiCameraFrame) {
                    MultiCameraFrame multiCameraFrameImp = (MultiCameraFrame) graphConfig;
                    FrameUtil.close(multiCameraFrameImp.getPrimaryFrame().getFrameSource());
                    source = multiCameraFrameImp.getSecondaryFrame().getFrameSource();
                } else {
                    source = graphConfig.getFrameSource();
                }
                FrameUtil.close(source);
            } else if ("YuvAlgoNode".equals(nodeName)) {
                NodeResult resultConfig = (NodeResult) graphEdgeDefinition;
                // A buffer taken from the pool is recycled right away and none is kept.
                ImageBuffer buffer = resultConfig.bufferPool.acquireBuffer(256);
                if (buffer != null) {
                    FrameUtil.recycle(buffer);
                }
            }
        }
    }
}
