/*
 * Pipeline node that waits for three inputs for one capture: the camera frame, the image bytes and
 * the capture result, which can arrive in any order on different callbacks. Each arrival is stored
 * under lock, and the one that completes the set calls processFrame unless the node was aborted.
 * processFrame cuts the byte buffer into one or two ImageBuffers according to format and metadata,
 * attaches copies of the capture result with extra metadata, releases the frame, schedules
 * dispatchResult on the node's scheduler and delivers the NodeResult.
 */
package com.android.vcamera.internal;

import android.graphics.ImageFormat;
import android.hardware.camera2.CaptureResult;

import com.android.vcamera.util.Utils;
import com.vivo.vivo3rdalgoservice.CaptureResultComposition;

public final class Vcf2ImageCallbackNode extends CaptureSink implements ImageCallbackListener {
    /**
     * Guards imageData, captureResult, frame and the aborted check; every caller of processFrame
     * holds it.
     */
    public final Object lock;
    public Vcf2ImageData imageData;
    public CaptureResultInfo captureResult;
    public CameraFrame frame;
    public volatile boolean aborted;

    public Vcf2ImageCallbackNode() {
        super("Vcf2ImageCallbackANode");
        this.lock = new Object();
        this.aborted = false;
        this.converter = new ObjectCaster2();
    }

    @Override
    public final void onCaptureResult(CaptureResultInfo requestInfo) {
        synchronized (this.lock) {
            this.captureResult = requestInfo;
            // Processes only when the other two inputs have already arrived; otherwise this result
            // waits for them.
            if (!this.aborted && this.imageData != null && this.frame != null) {
                this.processFrame();
            }
        }
    }

    @Override
    public final Object transform(Object request) {
        // setFrame always returns null, so transform yields no direct output; results go out
        // through deliverResult.
        return this.setFrame((CameraFrame) request);
    }

    @Override
    public final void onImageAvailable(Vcf2ImageData data) {
        // format 32 (RAW_SENSOR) is not handled by this node
        if (data.format == ImageFormat.RAW_SENSOR) {
            return;
        }
        synchronized (this.lock) {
            this.imageData = data;
            if (!this.aborted && this.captureResult != null && this.frame != null) {
                this.processFrame();
            }
        }
    }

    @Override
    public final void abort() {
        synchronized (this.lock) {
            // Once set, frames later handed to setFrame are released at once and no further
            // arrival triggers processFrame.
            this.aborted = true;
            CameraFrame cameraFrame = this.frame;
            if (cameraFrame != null) {
                cameraFrame.release();
            }
        }
        super.abort();
    }

    @Override
    public final void onError() {
        VCameraLog.logError("Vcf2ImageCallbackANode", this.sequenceId + " receive error");
    }

    @Override
    public final void onExecute() {
        NamedScheduler scheduler = this.scheduler;
        Runnable runnable = () -> runStage(null);
        scheduler.createExecutor().submit(runnable);
    }

    @Override
    public final void onInput(Object request) {
        this.setFrame((CameraFrame) request);
    }

    public final NodeResult setFrame(CameraFrame cameraFrame) {
        synchronized (this.lock) {
            this.frame = cameraFrame;
            // An aborted node still stores the frame reference but releases it immediately.
            if (this.aborted) {
                this.frame.release();
            } else if (this.imageData != null && this.captureResult != null) {
                this.processFrame();
            }
        }
        return null;
    }

    public final void runStage(ImageReadyEvent event) {
        dispatchResult();
    }

    /**
     * Must run with lock held and with frame, imageData and captureResult all non-null; all three
     * are read into locals at the start.
     */
    public final void processFrame() {
        FrameBuffers result;
        CameraFrame cameraFrame = this.frame;
        Vcf2ImageData imageData = this.imageData;
        CaptureResultInfo captureResult = this.captureResult;
        ImageFrame frameSource = cameraFrame.getFrameSource();
        int[] strides = new int[3];
        if (frameSource != null) {
            if (frameSource.getRotation() == ImageFormat.YUV_420_888) {
                strides[0] = frameSource.getPlanes()[0].getRowStride();
                strides[1] = frameSource.getPlanes()[1].getRowStride();
                strides[2] = frameSource.getPlanes()[2].getRowStride();
            } else {
                strides = new int[]{frameSource.getPlanes()[0].getRowStride()};
            }
        }
        int size = imageData.size;
        int width = imageData.width;
        int height = imageData.height;
        // Copies size bytes out of the image buffer; every branch below slices this array.
        byte[] bytes = DeviceCallbackProxy.readBytes(imageData.buffer, size);
        CaptureResult captureResult2 = (CaptureResult) captureResult.result;
        long timestamp = captureResult2.get(CaptureResult.SENSOR_TIMESTAMP).longValue();
        int format = imageData.format;
        Integer docSize = (Integer) Utils.getCaptureResultValue((CaptureResult) captureResult.result, VivoCaptureResultKeys.captureDocSize);
        String tag = "Vcf2ImageCallbackANode";
        VCameraLog.logCaptureWithId(tag, this.sequenceId, "onVcf2ImageAvailable buffer size: " + size + " vifImageFormat:" + format + " timestamp:" + timestamp + ", docSize = " + docSize);
        // Rows are rowStride wide and the second plane starts at scanline rows rather than height
        // rows, so padding rows are dropped. With rowStride 4096, height 3000 and scanline 3008:
        // 12,288,000 first-plane bytes, then 6,144,000 bytes read from offset 12,320,768, for
        // 18,432,000 in total.
        if (format == ImageFormat.YUV_420_888) {
            strides[0] = imageData.rowStride;
            byte[] yuvBytes = new byte[strides[0] * height * 3 / 2];
            System.arraycopy(bytes, 0, yuvBytes, 0, strides[0] * height);
            System.arraycopy(bytes, imageData.scanline * strides[0], yuvBytes, strides[0] * height, (strides[0] * height) / 2);
            ImageBuffer yuvBuffer = new ImageBuffer(yuvBytes, captureResult2, width, height, captureResult2.get(CaptureResult.SENSOR_TIMESTAMP).longValue(), ImageFormat.YUV_420_888);
            result = new FrameBuffers();
            // result.timestamp carries the node's sequenceId, as in every branch, not the sensor
            // timestamp.
            result.timestamp = this.sequenceId;
            result.addBuffer(yuvBuffer);
            result.captureResult = new CaptureResultComposition(captureResult2);
            result.previousCaptureResult = new CaptureResultComposition(captureResult2);
            new CaptureResultComposition(captureResult2);
        } else if (docSize == null || docSize.intValue() <= 0) {
            Integer[] values = (Integer[]) Utils.getCaptureResultValue(captureResult2, VivoCaptureResultKeys.starArParameters);
            if (values != null && values.length >= 2) {
                Integer allSize = values[0];
                Integer arFirstSize = values[1];
                VCameraLog.logDebug(tag, "arFirstSize: " + arFirstSize + " allSize: " + allSize);
                // A null or non-positive size leaves result null, so the fallback after the
                // branches emits the whole buffer as one JPEG.
                if ((arFirstSize == null || arFirstSize.intValue() <= 0) || (allSize == null || allSize.intValue() <= 0)) {
                    result = null;
                } else {
                    long longValue2 = (Long) Utils.getCaptureResultValue(captureResult2, CaptureResult.SENSOR_TIMESTAMP);
                    byte[] bytes3 = new byte[arFirstSize.intValue()];
                    System.arraycopy(bytes, 0, bytes3, 0, arFirstSize.intValue());
                    byte[] bytes4 = new byte[allSize.intValue() - arFirstSize.intValue()];
                    System.arraycopy(bytes, arFirstSize.intValue(), bytes4, 0, allSize.intValue() - arFirstSize.intValue());
                    result = new FrameBuffers();
                    ImageBuffer image1 = new ImageBuffer(bytes3, captureResult2, width, height, longValue2, ImageFormat.JPEG);
                    ImageBuffer image2 = new ImageBuffer(bytes4, captureResult2, width, height, longValue2, ImageFormat.JPEG);
                    result.addBuffer(image1);
                    result.addBuffer(image2);
                    result.timestamp = this.sequenceId;
                    result.captureResult = new CaptureResultComposition(captureResult2);
                    result.previousCaptureResult = new CaptureResultComposition(captureResult2);
                    new CaptureResultComposition(captureResult2);
                }
            } else {
                VCameraLog.logDebug(tag, "handleARPlanetariumMode size: " + values);
                result = null;
            }
        } else {
            // docSize branch: the first docSize bytes become the second image, and the main JPEG
            // is cut from the same buffer according to documentPack and the trailing tag.
            Integer rectifyDocSize = (Integer) Utils.getCaptureResultValue((CaptureResult) this.captureResult.result, VivoCaptureResultKeys.captureDocSize);
            int encodeSize = (Integer) captureResult2.get(VivoCaptureResultKeys.captureEncodeSize);
            byte[] streamdata = "streamdata".getBytes();
            byte[] streamcount = "streamcount".getBytes();
            int length = streamcount.length;
            int packedJpegSize = 0;
            // A buffer shorter than the 11-byte tag plus 2 trailing bytes cannot hold the tag, so
            // the packed size stays 0.
            if (bytes.length < length + 2) {
                packedJpegSize = 0;
            } else {
                // the trailing "streamcount" tag marks a packed stream; its JPEG size precedes the tags
                int index = 1;
                // Compares "streamcount" right to left against the bytes ending 2 before the
                // buffer end, index 1 checking its last byte against bytes[length-3]; any mismatch
                // breaks out with size 0.
                while (true) {
                    int length2 = streamcount.length;
                    if (index > length2) {
                        byte[] streamcount2 = "streamcount".getBytes();
                        byte[] streaminfo2 = "streaminfo".getBytes();
                        // After all 11 bytes match, offset is length minus 21 and the size is read
                        // big-endian from offset-15 to offset-12; for a 1000-byte buffer that is
                        // bytes 964 to 967.
                        int offset = (bytes.length - streamcount2.length) - streaminfo2.length;
                        packedJpegSize = (bytes[(offset - 15)] & 255) << 24;
                        packedJpegSize |= (bytes[(offset - 14)] & 255) << 16;
                        packedJpegSize |= (bytes[(offset - 13)] & 255) << 8;
                        packedJpegSize |= bytes[(offset - 12)] & 255;
                        break;
                    }
                    if (bytes[(bytes.length - index) - 2] != streamcount[length2 - index]) {
                        break;
                    }
                    index++;
                }
            }
            Boolean documentPack = (Boolean) cameraFrame.totalCaptureResult.getRequest().get(CameraRequestKeys.documentPack);
            VCameraLog.logDebug(tag, "byteArray length: " + bytes.length + " originalResult is docSize: " + rectifyDocSize + " encodeSize: " + encodeSize + " documentPack:" + documentPack + " initJpegSize = " + packedJpegSize);
            // docBytes takes the first docSize bytes whatever the documentPack value.
            byte[] docBytes = new byte[rectifyDocSize.intValue()];
            System.arraycopy(bytes, 0, docBytes, 0, rectifyDocSize.intValue());
            // Unpacked case: the main JPEG follows the document. With no packed size it spans
            // docSize..encodeSize (docSize 200,000, encodeSize 1,200,000 gives 1,000,000 bytes).
            // Otherwise it is packedJpegSize bytes after the 10-byte "streamdata" tag.
            if (!documentPack.booleanValue()) {
                if (packedJpegSize == 0) {
                    byte[] bytes6 = new byte[encodeSize - rectifyDocSize.intValue()];
                    System.arraycopy(bytes, rectifyDocSize.intValue(), bytes6, 0, encodeSize - rectifyDocSize.intValue());
                    bytes = bytes6;
                } else {
                    byte[] bytes7 = new byte[packedJpegSize];
                    System.arraycopy(bytes, rectifyDocSize.intValue() + streamdata.length, bytes7, 0, packedJpegSize);
                    bytes = bytes7;
                }
            } else {
                // With documentPack set, the main JPEG is the first encodeSize bytes, read from
                // offset 0 like docBytes.
                byte[] bytes8 = new byte[encodeSize];
                System.arraycopy(bytes, 0, bytes8, 0, encodeSize);
                bytes = bytes8;
            }
            long longValue3 = (Long) Utils.getCaptureResultValue(captureResult2, CaptureResult.SENSOR_TIMESTAMP);
            ImageBuffer image12 = new ImageBuffer(bytes, captureResult2, width, height, longValue3, ImageFormat.JPEG);
            // The second image takes its width and height from captureRectifyWh elements 0 and 1,
            // not from the image data.
            ImageBuffer image22 = new ImageBuffer(docBytes, captureResult2, ((int[]) captureResult2.get(VivoCaptureResultKeys.captureRectifyWh))[0], ((int[]) captureResult2.get(VivoCaptureResultKeys.captureRectifyWh))[1], longValue3, ImageFormat.JPEG);
            result = new FrameBuffers();
            // The main JPEG is added first, then the docSize image.
            result.addBuffer(image12);
            result.addBuffer(image22);
            result.timestamp = this.sequenceId;
            result.captureResult = new CaptureResultComposition(captureResult2);
            result.previousCaptureResult = new CaptureResultComposition(captureResult2);
            new CaptureResultComposition(captureResult2);
        }
        if (result == null) {
            ImageBuffer image13 = new ImageBuffer(bytes, captureResult2, width, height, timestamp, ImageFormat.JPEG);
            result = new FrameBuffers();
            result.timestamp = this.sequenceId;
            result.addBuffer(image13);
            result.captureResult = new CaptureResultComposition(captureResult2);
            result.previousCaptureResult = new CaptureResultComposition(captureResult2);
            new CaptureResultComposition(captureResult2);
        }
        // Only frame is cleared after use; imageData and captureResult stay stored, so a later
        // setFrame with a new frame processes again against them.
        this.frame.release();
        this.frame = null;
        NodeResult nodeResult = new NodeResult();
        CaptureResult algoResult = (CaptureResult) this.captureResult.result;
        Object segmentResult = Utils.getCaptureResultValue(algoResult, VivoCaptureResultKeys.algoSegmentResult);
        // The segmentation result and HDR chosen frame go into previousCaptureResult, while HDR
        // mode, scene type and the super-moon result go into captureResult.
        result.previousCaptureResult.putMetadata("vivo.feedback.segmentResult", segmentResult);
        Object hdrChoosedFrame = Utils.getCaptureResultValue(algoResult, VivoCaptureResultKeys.hdrChoosedFrame);
        result.previousCaptureResult.putMetadata("vivo.feedback.hdrChoosedFrame", hdrChoosedFrame);
        Object hdrMode = Utils.getCaptureResultValue(algoResult, VivoCaptureResultKeys.algoRawHdrMode);
        result.captureResult.putMetadata("vivo.feedback.AlgoRAWHDRMode", hdrMode);
        Object hdrSceneType = Utils.getCaptureResultValue(algoResult, VivoCaptureResultKeys.algoRawHdrSceneType);
        result.captureResult.putMetadata("vivo.feedback.AlgoRAWHDRSceneType", hdrSceneType);
        Object superMoonCaptureResult = Utils.getCaptureResultValue(algoResult, VivoCaptureResultKeys.superMoonCaptureResult);
        result.captureResult.putMetadata(VivoCaptureResultKeys.superMoonCaptureResult.getName(), superMoonCaptureResult);
        nodeResult.buffers = result;
        nodeResult.node = this;
        // The event and onExecute submit runStage, which calls dispatchResult on the scheduler's
        // executor; deliverResult then runs on the current thread.
        EventGenerator.generateEvent(this, ImageReadyEvent.class);
        onExecute();
        deliverResult(nodeResult);
    }
}
