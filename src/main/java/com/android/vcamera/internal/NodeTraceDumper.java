/*
 * Listens for configured pipeline nodes and, when SnapController.dumpEnabled is set, writes the
 * frames each node carries to dump files. The node name's substring picks how the config is cast:
 * CaptureNode, RawAlgoNode, ReprocessNode or YuvAlgoNode. The first match handles the call and
 * returns. For multi-camera frames both the primary and the secondary frame are dumped, primary
 * first. The YUV output of the algorithm node is written straight to a file under /sdcard/dumpImg,
 * and its JPEG output goes to DumpHelper.
 */
package com.android.vcamera.internal;

import android.graphics.ImageFormat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.PriorityQueue;

public final class NodeTraceDumper implements NodeListener {
    @Override // com.android.vcamera.internal.NodeListener
    public final void onNodeConfigured(PipelineNode node, NodeConfig nodeConfig) {
        String nodeName = node.nodeName;
        // The trace line is logged for every node, even when dumping is off.
        VCameraLog.logDebug("RawVifSnapController", "traceOutput nodeName " + nodeName + " sourceNode= " + nodeConfig.node.nodeName);
        // Nothing is dumped unless the flag is set and the node has a name.
        if (SnapController.dumpEnabled && nodeName != null) {
            if (nodeName.contains("CaptureNode")) {
                // Each branch casts nodeConfig to the type that node is expected to carry, and any
                // other type throws ClassCastException.
                CameraFrame captureFrame = (CameraFrame) nodeConfig;
                ImageFrame sourceFrame = null;
                // The primary frame is dumped here, and the secondary falls through to the shared
                // call below.
                if (captureFrame instanceof MultiCameraFrame) {
                    MultiCameraFrame multiCamFrame = (MultiCameraFrame) captureFrame;
                    DumpHelper.dumpCaptureFrame(multiCamFrame.getPrimaryFrame().getFrameSource());
                    sourceFrame = multiCamFrame.getSecondaryFrame().getFrameSource();
                } else {
                    sourceFrame = captureFrame.getFrameSource();
                }
                DumpHelper.dumpCaptureFrame(sourceFrame);
                return;
            }
            ImageFrame frameInfo = null;
            if (nodeName.contains("RawAlgoNode")) {
                CaptureResultSnapshot algoRequest = (CaptureResultSnapshot) nodeConfig;
                // Every result in the list is dumped, and a moon frame contributes both its
                // primary and secondary frames.
                for (AlgoFrame imgFrame : (List<AlgoFrame>) algoRequest.resultList) {
                    if (imgFrame instanceof MoonFrame) {
                        MoonFrame moonImg = (MoonFrame) imgFrame;
                        DumpHelper.dumpRawAlgoFrame(moonImg.primaryFrame.cameraFrame.getFrameSource());
                        frameInfo = moonImg.secondaryFrame.cameraFrame.getFrameSource();
                    } else {
                        frameInfo = imgFrame.getFrameInfo();
                    }
                    DumpHelper.dumpRawAlgoFrame(frameInfo);
                }
                return;
            }
            if (nodeName.contains("ReprocessNode")) {
                PendingQueueHolder snapRequest = (PendingQueueHolder) nodeConfig;
                // Iterating a PriorityQueue visits elements in no guaranteed order, so the dump
                // order need not match the queue's priority order.
                for (ReprocessFrame frame : (PriorityQueue<ReprocessFrame>) snapRequest.queue) {
                    CameraFrame cameraFrame = frame.cameraFrame;
                    ImageFrame reprocessFrameInfo;
                    // When the frame holds a multi-camera frame, the reprocess frame itself is
                    // read as a GpuProcessRequest with master and slave frames.
                    if (cameraFrame instanceof MultiCameraFrame) {
                        GpuProcessRequest multiRequest = (GpuProcessRequest) frame;
                        VCameraLog.logDebug("MultiReprocessFrame", "getMasterFrame mMasterReprocessFrame=" + multiRequest.masterFrame);
                        DumpHelper.dumpReprocessFrame(multiRequest.masterFrame.cameraFrame.getFrameSource());
                        VCameraLog.logDebug("MultiReprocessFrame", "getSlaveFrame mSlaveReprocessFrame=" + multiRequest.slaveFrame);
                        reprocessFrameInfo = multiRequest.slaveFrame.cameraFrame.getFrameSource();
                    } else {
                        reprocessFrameInfo = frame.cameraFrame.getFrameSource();
                    }
                    DumpHelper.dumpReprocessFrame(reprocessFrameInfo);
                }
                return;
            }
            if (nodeName.contains("YuvAlgoNode")) {
                FrameBuffers algoResult = ((NodeResult) nodeConfig).buffers;
                // The JPEG buffer goes to the JPEG dumper and the YUV one is written out raw. Either one
                // may be absent.
                ImageBuffer jpegBuffer = algoResult.getBuffer(ImageFormat.JPEG);
                if (jpegBuffer != null) {
                    DumpHelper.dumpJpegBuffer(jpegBuffer);
                }
                ImageBuffer yuvBuffer = algoResult.getBuffer(ImageFormat.YUV_420_888);
                if (yuvBuffer != null) {
                    byte[] yuvData = yuvBuffer.mData;
                    // The name joins the current milliseconds with the shared index, for example
                    // 1000 ms and index 3 give /sdcard/dumpImg/1000-algo3.yuv. The index is
                    // increased after the name is built.
                    String dumpPath = "/sdcard/dumpImg/" + System.currentTimeMillis() + "-algo" + DumpHelper.dumpIndex + ".yuv";
                    DumpHelper.dumpIndex++;
                    File dstPicDir = new File("/sdcard/dumpImg/");
                    // The directory is created on the first YUV dump.
                    if (!dstPicDir.exists()) {
                        dstPicDir.mkdirs();
                    }
                    // try-with-resources closes the stream on both paths. An IOException is logged
                    // and swallowed, so the listener never throws it.
                    try (FileOutputStream out = new FileOutputStream(new File(dumpPath))) {
                        out.write(yuvData, 0, yuvData.length);
                        out.flush();
                        return;
                    } catch (IOException e) {
                        VCameraLog.logDebug("VivoDumpHelper", "dumpYuvImage_algoOut e " + e);
                        e.printStackTrace();
                        return;
                    }
                }
                return;
            }
        }
    }
}
