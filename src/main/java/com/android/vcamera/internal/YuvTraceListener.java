/*
 * Listens for pipeline node configuration and, when SnapController.dumpEnabled is set, dumps image
 * data for two kinds of node. For a CaptureNode it treats the edge definition as a CameraFrame and
 * dumps its frame source, or both sources for a multi-camera frame. For a YuvAlgoNode it treats
 * the edge definition as a NodeResult and dumps its JPEG buffer if there is one. Every call first
 * logs the node name and the source node name.
 */
package com.android.vcamera.internal;

import android.graphics.ImageFormat;

public final class YuvTraceListener implements NodeListener{
    @Override
    public final void onNodeConfigured(PipelineNode node, NodeConfig graphEdgeDefinition) {

        String nodeName = node.nodeName;
        VCameraLog.logDebug("YuvVifSnapController", "traceOutput nodeName " + nodeName+" sourceNode= " + graphEdgeDefinition.node.nodeName);
        // A null node name skips dumping but is still logged above.
        if (SnapController.dumpEnabled && nodeName != null) {
            if ("CaptureNode".equals(nodeName)) {
                // Throws ClassCastException if a CaptureNode's edge definition is not a
                // CameraFrame.
                CameraFrame graphConfig = (CameraFrame) graphEdgeDefinition;
                ImageFrame source;
                // Multi-camera frames hold two sources. The primary one is dumped here and the
                // secondary one below.
                if (graphConfig instanceof MultiCameraFrame) {
                    MultiCameraFrame multiCameraFrameImp = (MultiCameraFrame) graphConfig;
                    DumpHelper.dumpCaptureFrame(multiCameraFrameImp.getPrimaryFrame().getFrameSource());
                    source = multiCameraFrameImp.getSecondaryFrame().getFrameSource();
                } else {
                    source = graphConfig.getFrameSource();
                }
                DumpHelper.dumpCaptureFrame(source);
            } else if ("YuvAlgoNode".equals(nodeName)) {
                // Throws ClassCastException if a YuvAlgoNode's edge definition is not a
                // NodeResult.
                NodeResult resultConfig = (NodeResult) graphEdgeDefinition;
                // The JPEG buffer, when the result holds one, is dumped.
                ImageBuffer buffer = resultConfig.buffers.getBuffer(ImageFormat.JPEG);
                if (buffer != null) {
                    DumpHelper.dumpJpegBuffer(buffer);
                }
            }
        }
    }
}
