/*
 * Turns one camera frame into a NodeResult once two futures complete: one gives the capture result
 * info and the other gives the image buffer description. The node reads the buffer bytes through
 * DeviceCallbackProxy. YUV data is packed into a contiguous Y plane followed by the chroma plane;
 * any other format is passed on as JPEG. The bytes and copies of the capture metadata go into
 * FrameBuffers, and processBestMoment is called on the concrete BestMomentNode. abort and onStart
 * set the shared cancelled flag, which makes transform drop the frame.
 */
package com.android.vcamera.internal;

import android.graphics.ImageFormat;
import android.hardware.camera2.CaptureResult;
import android.os.ParcelFileDescriptor;

import com.android.vcamera.util.Utils;
import com.vivo.vivo3rdalgoservice.CaptureResultComposition;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

public abstract class BestMomentImageCallbackNode extends PipelineNode {
    /**
     * Yields a CaptureResultInfo whose result field is the CaptureResult used for the timestamp,
     * the metadata copies and processBestMoment.
     */
    public final ObservableFuture frameFuture;
    /**
     * Yields the Vcf2ImageData holding the buffer descriptor, size, width, height, format, row
     * stride and scanline.
     */
    public final ObservableFuture metadataFuture;
    /**
     * This flag is volatile because abort and onStart may set it from other threads while
     * transform reads it.
     */
    public volatile boolean cancelled = false;
    public BestMomentImageCallbackNode(ObservableFuture frameFuture, ObservableFuture metadataFuture) {
        super("Vcf2BestmomentImageCallbackNode");
        this.frameFuture = frameFuture;
        this.metadataFuture = metadataFuture;
        converter = new ObjectCaster2();
    }

    @Override
    public  final Object transform(Object input) {
        CameraFrame cameraFrame = (CameraFrame) input;
        NodeResult result = null;
        CaptureResultInfo requestInfo = null;
        Vcf2ImageData bufferInfo = null;
        // Both get() calls block until the futures complete. A cancellation or failure is only
        // logged here; the check next stops on it or on the cancelled flag.
        try {
            requestInfo = (CaptureResultInfo) this.frameFuture.get();
            bufferInfo = (Vcf2ImageData) this.metadataFuture.get();
        } catch (CancellationException | InterruptedException | ExecutionException e) {
            VCameraLog.logError("Vcf2ImageCallbackNode", this.sequenceId + "Vcf2ImageCallbackNode Task was cancelled");
            e.printStackTrace();
        }
        // Every early exit releases the camera frame and returns null. The normal path releases
        // the frame as well, after processBestMoment.
        if (this.cancelled || requestInfo == null || bufferInfo == null) {
            cameraFrame.release();
            return result;
        }
        // The node must be a BestMomentNode at runtime; any other subclass fails this cast with
        // ClassCastException.
        BestMomentNode node = (BestMomentNode) this;
        VCameraLog.logDebug("Vcf2BestmoentImageCallbackNode", "getVBufferInfoBundle");
        ImageFrame imageFrame = cameraFrame.getFrameSource();

        // Row strides are read from the source image: all three planes for YUV_420_888, and only
        // plane 0 for other formats or 0 when there is no image.
        int[] planeStrides = new int[3];

        if (imageFrame == null) {
            planeStrides[0] = 0;
        } else if (imageFrame.getFormat() == ImageFormat.YUV_420_888) {
            planeStrides[0] = imageFrame.getPlanes()[0].getRowStride();
            planeStrides[1] = imageFrame.getPlanes()[1].getRowStride();
            planeStrides[2] = imageFrame.getPlanes()[2].getRowStride();
        } else {
            planeStrides[0] = imageFrame.getPlanes()[0].getRowStride();
        }

        final int bufferSize = bufferInfo.size;
        final int frameWidth = bufferInfo.width;
        final int frameHeight = bufferInfo.height;
        final ParcelFileDescriptor bufferAddress = bufferInfo.buffer;
        byte[] resultFrame = DeviceCallbackProxy.readBytes(bufferAddress, bufferSize);
        final CaptureResult capResult = (CaptureResult) requestInfo.result;
        final long timestamp = capResult.get(CaptureResult.SENSOR_TIMESTAMP) ;
        final int vifImageFormat = bufferInfo.format;

        VCameraLog.logCaptureWithId("Vcf2ImageCallbackNode", node.sequenceId, "onVcf2ImageAvailable buffer size: " + bufferSize +
                " vifImageFormat:" + vifImageFormat + " timestamp:" + timestamp);

        FrameBuffers frameBuffers = null;
        if (vifImageFormat == ImageFormat.YUV_420_888) {
            int realStride = bufferInfo.rowStride;
            planeStrides[0] = realStride;
            int splitLineIdx = bufferInfo.scanline;
            // Only rowStride times height bytes are taken for Y. The chroma plane is half that
            // size and is read from rowStride times scanline, so any padding rows between height
            // and scanline are skipped. Example: stride 4096, height 3072 and scanline 3104 copy
            // 12,582,912 Y bytes, then 6,291,456 bytes from offset 12,713,984, into an
            // 18,874,368-byte array.
            int yBufferSize = realStride * frameHeight;
            byte[] yuvBytes = new byte[yBufferSize * 3 /2];
            System.arraycopy(resultFrame, 0, yuvBytes, 0, yBufferSize);
            System.arraycopy(resultFrame, realStride * splitLineIdx, yuvBytes, yBufferSize, yBufferSize / 2);
            ImageBuffer imageBuffer = new ImageBuffer(yuvBytes, capResult, frameWidth, frameHeight, capResult.get(CaptureResult.SENSOR_TIMESTAMP), ImageFormat.YUV_420_888);
            frameBuffers = new FrameBuffers();
            // The buffers are keyed by the node's sequence id, not by the sensor timestamp.
            frameBuffers.timestamp = node.sequenceId;
            frameBuffers.addBuffer(imageBuffer);
            frameBuffers.captureResult = new CaptureResultComposition(capResult);
            frameBuffers.previousCaptureResult = new CaptureResultComposition(capResult);
            CaptureResultComposition physicalCamMetadataMap = new CaptureResultComposition(capResult);
        } else {
            // Every non-YUV buffer is wrapped whole as JPEG with the sensor timestamp.
            ImageBuffer imageBuffer = new ImageBuffer(resultFrame, capResult, frameWidth, frameHeight, timestamp, ImageFormat.JPEG);
            frameBuffers = new FrameBuffers();
            frameBuffers.timestamp = node.sequenceId;
            frameBuffers.addBuffer(imageBuffer);
            frameBuffers.captureResult = new CaptureResultComposition(capResult);
            frameBuffers.previousCaptureResult = new CaptureResultComposition(capResult);
            CaptureResultComposition physicalCamMetadataMap = new CaptureResultComposition(capResult);
        }
        // This call stays before release because it reads the frame's totalCaptureResult.
        node.processBestMoment(cameraFrame.totalCaptureResult, (CaptureResult) requestInfo.result);
        cameraFrame.release();
        result = new NodeResult();
        FrameBuffers buffers = frameBuffers;
        CaptureResult vifResult = (CaptureResult) requestInfo.result;
        // Segment and HDR frame values go to previousCaptureResult; the RAW HDR and moon values
        // below go to captureResult.
        buffers.previousCaptureResult.putMetadata("vivo.feedback.segmentResult", Utils.getCaptureResultValue(vifResult, VivoCaptureResultKeys.algoSegmentResult));
        buffers.previousCaptureResult.putMetadata("vivo.feedback.hdrChoosedFrame", Utils.getCaptureResultValue(vifResult, VivoCaptureResultKeys.hdrChoosedFrame));
        buffers.captureResult.putMetadata("vivo.feedback.AlgoRAWHDRMode", Utils.getCaptureResultValue(vifResult, VivoCaptureResultKeys.algoRawHdrMode));
        buffers.captureResult.putMetadata("vivo.feedback.AlgoRAWHDRSceneType", Utils.getCaptureResultValue(vifResult, VivoCaptureResultKeys.algoRawHdrSceneType));
        buffers.captureResult.putMetadata(VivoCaptureResultKeys.superMoonCaptureResult.getName(), Utils.getCaptureResultValue(vifResult, VivoCaptureResultKeys.superMoonCaptureResult));
        result.buffers = buffers;
        result.node = this;
        // ImageReadyEvent is raised for this node before the scheduler task is posted and the
        // result is returned.
        EventGenerator.generateEvent(this, ImageReadyEvent.class);
        onExecute();
        return result;
    }

    @Override
    public final void abort() {
        // The flag is set before the futures are cancelled with interruption. A transform blocked
        // in get() then wakes and takes the release-and-return-null path.
        this.cancelled = true;
        this.frameFuture.cancel(true);
        this.metadataFuture.cancel(true);
        super.abort();
    }

    @Override
    public final void onStart() {
        // Only new transforms see this flag; a transform already past its check runs to the end.
        VCameraLog.logError("Vcf2ImageCallbackNode", this.sequenceId +" receive error");
        this.cancelled = true;
    }

    @Override
    public final void onExecute() {
        NamedScheduler scheduler = this.scheduler;
        // The result leaves through transform's return, so the scheduled task has nothing left
        // to pass on.
        Runnable runnable = () -> {
        };
        scheduler.createExecutor().execute(runnable);
    }
}
