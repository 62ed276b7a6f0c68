/*
 * Converts a camera frame into FrameBuffers of copied byte arrays plus capture-result metadata, or
 * into a NodeResult with null buffers when imageEcho equals 1. transform calls createResult,
 * releases the frame, then adds feedback values from the capture result. createResult picks a
 * path. A MultiCameraFrame sends its secondary RAW image to the callback and runs its primary
 * through handleApImage. A single frame with a positive captureDocSize is split into two JPEG
 * buffers. Any other frame goes to handleApImage, which copies a JPEG plane or YUV planes into one
 * buffer.
 */
package com.android.vcamera.internal;

import android.graphics.ImageFormat;
import android.hardware.HardwareBuffer;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.media.Image;

import com.android.vcamera.util.Utils;
import com.vivo.vivo3rdalgoservice.CaptureResultComposition;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 特殊的数据流回调处理
 */

public class SpecialImageNode extends PipelineNode {

    /**
     * createResult casts this to AppVifCallback for multi-camera frames, so any other
     * RawDataCallback type throws ClassCastException on that path.
     */
    public final RawDataCallback resultCallback;

    /**
     * Default variant: node name "Vcf2SpecialImageNode" with an ObjectCaster converter.
     */
    public SpecialImageNode(RawDataCallback callback) {
        super("Vcf2SpecialImageNode");
        this.converter = new ObjectCaster();
        this.resultCallback = callback;
    }

    @Override
    public final Object transform(Object input) {
        CameraFrame frame = (CameraFrame) input;
        // The value is unboxed to int, so a capture result without this key throws
        // NullPointerException. Only the value 1 skips buffer creation.
        int imageEcho = (Integer) frame.totalCaptureResult.get(VivoCaptureResultKeys.imageEcho);
        VCameraLog.logDebug("SpecialImageNode", "process imageEcho:" + (imageEcho == 1));
        FrameBuffers result = null;
        if (imageEcho != 1) {
            result = createResult(frame);
        }
        // Release comes after createResult, whose buffers hold byte arrays copied out of the
        // planes. The capture result is still read from the frame's field afterwards.
        frame.release();
        NodeResult nodeResult = new NodeResult();
        TotalCaptureResult captureResult = frame.totalCaptureResult;
        // Every non-null result from createResult has both compositions set. The segment and
        // chosen-frame values go to previousCaptureResult, and the other three go to
        // captureResult.
        if (result != null) {
            result.previousCaptureResult.putMetadata("vivo.feedback.segmentResult", Utils
                    .getCaptureResultValue(captureResult, VivoCaptureResultKeys.algoSegmentResult));
            result.previousCaptureResult
                    .putMetadata("vivo.feedback.hdrChoosedFrame", Utils.getCaptureResultValue(captureResult, VivoCaptureResultKeys.hdrChoosedFrame));
            result.captureResult
                    .putMetadata("vivo.feedback.AlgoRAWHDRMode", Utils.getCaptureResultValue(captureResult, VivoCaptureResultKeys.algoRawHdrMode));
            result.captureResult.putMetadata("vivo.feedback.AlgoRAWHDRSceneType",
                    Utils.getCaptureResultValue(captureResult, VivoCaptureResultKeys.algoRawHdrSceneType));
            result.captureResult.putMetadata(VivoCaptureResultKeys.superMoonCaptureResult.getName(), Utils.getCaptureResultValue(captureResult, VivoCaptureResultKeys.superMoonCaptureResult));
        }

        nodeResult.buffers = result;
        nodeResult.node = this;
        return nodeResult;
    }

    public FrameBuffers createResult(CameraFrame frame) {
        TotalCaptureResult original = frame.totalCaptureResult;

        FrameBuffers result = null;
        if (frame instanceof MultiCameraFrame) {
            MultiCameraFrame multiCameraFrame = (MultiCameraFrame) frame;
            //处理副摄
            CameraFrame secondaryFrame = multiCameraFrame.getSecondaryFrame();
            ImageFrame imageFrame = secondaryFrame.getFrameSource();
            int rotation = imageFrame.getRotation();
            // Only a secondary source whose getRotation() value equals ImageFormat.RAW_SENSOR is
            // delivered; the primary is processed either way.
            if (rotation == ImageFormat.RAW_SENSOR) {
                ByteBuffer buffer = imageFrame.getBuffer();
                byte[] array = new byte[buffer.remaining()];
                buffer.get(array, 0, array.length);
                ((Buffer) buffer).rewind();
                long timestamp = original.get(CaptureResult.SENSOR_TIMESTAMP);
                int width = imageFrame.getWidth();
                int height = imageFrame.getHeight();
                ImageBuffer imageBuffer = new ImageBuffer(array, original, width, height, timestamp, ImageFormat.RAW_SENSOR);
                FrameBuffers frameBuffers = new FrameBuffers();
                frameBuffers.addBuffer(imageBuffer);
                // The set's timestamp field takes the node's sequenceId, while the ImageBuffer
                // keeps the sensor timestamp.
                frameBuffers.timestamp = sequenceId;

                // 副摄返回
                ((AppVifCallback) resultCallback).onDataCallback(frameBuffers);

            }
            // 处理主摄的情况
            imageFrame = multiCameraFrame.getPrimaryFrame().getFrameSource();

            // Multi-camera frames never reach the document-split path below, whatever
            // captureDocSize holds.
            result = handleApImage(imageFrame, original);
            return result;
        }
        ImageFrame imageFrame = frame.getFrameSource();

        Integer captureDocSize = (Integer) original.get(VivoCaptureResultKeys.captureDocSize);
        // A null or non-positive document size skips the split and falls through to handleApImage
        // at the end.
        if (captureDocSize != null && captureDocSize > 0) {
            // Unlike captureDocSize, this value and documentPack are unboxed with no null check.
            // Both must be present whenever a document size is.
            int captureEncodeSize = (Integer) original.get(VivoCaptureResultKeys.captureEncodeSize);
            int width = imageFrame.getWidth();
            int height = imageFrame.getHeight();
            long timestamp = original.get(CaptureResult.SENSOR_TIMESTAMP);
            int rowStride = imageFrame.getPlanes()[0].getRowStride();
            ByteBuffer buffer = imageFrame.getPlanes()[0].getBuffer();
            byte[] byteArray = new byte[buffer.remaining()];
            buffer.get(byteArray);
            VCameraLog.logDebug("SpecialImageNode", "byteArray length: " + byteArray.length);
            Boolean documentPack = (Boolean) original.getRequest().get(CameraRequestKeys.documentPack);
            // Only this marker's length, 10 bytes, is used below, as the gap skipped before the
            // embedded JPEG.
            byte[] startStream = "streamdata".getBytes();
            byte[] startStreamCount = "streamcount".getBytes();
            int initJpegSize = 0;
            // The trailer check needs at least 13 bytes: the 11-byte streamcount marker plus the
            // two bytes after it.
            if (byteArray.length < startStreamCount.length + 2) {
                // do nothing
            } else {
                boolean hasCount = true;
                // Compares the 11 bytes ending two bytes before the array's end with streamcount.
                // For a 100-byte array, indices 87 through 97 must spell the marker.
                for (int i = 1; i <= startStreamCount.length; i++) {
                    if (byteArray[byteArray.length - i - 2] != startStreamCount[startStreamCount.length - i]) {
                        hasCount = false;
                        break;
                    }
                }
                if (hasCount) {
                    // 如果字段有变动，此处也需更新
                    byte[] endStreamCount = "streamcount".getBytes();
                    byte[] endStreamInfo = "streaminfo".getBytes();
                    // Reads a big-endian 32-bit size starting 36 bytes from the end (11 + 10 +
                    // 15). For a 100-byte array that is indices 64 to 67, and bytes 00 01 02 03
                    // give 66051. Masking each byte with 0xFF stops sign extension.
                    initJpegSize  = ((byteArray[byteArray.length- endStreamCount.length -endStreamInfo.length -15] & 0xFF) << 24) |
                            ((byteArray[byteArray.length- endStreamCount.length -endStreamInfo.length -14] & 0xFF) << 16) |
                            ((byteArray[byteArray.length- endStreamCount.length -endStreamInfo.length -13] & 0xFF) << 8 ) |
                            (byteArray[byteArray.length- endStreamCount.length -endStreamInfo.length -12] & 0xFF);
                }
            }
            VCameraLog.logDebug("SpecialImageNode", "originalResult is docSize: " + captureDocSize + " encodeSize: " + captureEncodeSize + " documentPack:" + documentPack + " initJpegSize = " + initJpegSize);
            // The first captureDocSize bytes form the display JPEG, so the array must hold at
            // least that many or arraycopy throws.
            byte[] displayData = new byte[captureDocSize];
            System.arraycopy(byteArray, 0, displayData, 0, captureDocSize);
            byte[] phonePickData;
            // Document-pack mode takes the first captureEncodeSize bytes, which include the
            // display bytes.
            if (documentPack) {
                phonePickData = new byte[captureEncodeSize];
                System.arraycopy(byteArray, 0, phonePickData, 0, captureEncodeSize);
            } else {
                // With a trailer size, the JPEG starts 10 bytes past the display part. For
                // example, docSize 5000 and initJpegSize 20000 copy bytes 5010 through 25009.
                if (initJpegSize != 0) {
                    phonePickData = new byte[initJpegSize];
                    System.arraycopy(byteArray, startStream.length + captureDocSize, phonePickData, 0, initJpegSize);
                } else {
                    // Without a trailer size, the JPEG runs from captureDocSize up to
                    // captureEncodeSize: 5000 and 30000 give 25000 bytes starting at 5000.
                    phonePickData = new byte[captureEncodeSize - captureDocSize];
                    System.arraycopy(byteArray, captureDocSize, phonePickData, 0, captureEncodeSize - captureDocSize);
                }
            }
            ImageBuffer imageBuffer = new ImageBuffer(phonePickData, original, width, height, timestamp, ImageFormat.JPEG);
            // The display buffer takes its width and height from captureRectifyWh[0] and [1], not
            // from the frame, and is added after the pick buffer.
            ImageBuffer imageBuffer2 = new ImageBuffer(displayData, original, ((int[]) original.get(VivoCaptureResultKeys.captureRectifyWh))[0], ((int[]) original.get(VivoCaptureResultKeys.captureRectifyWh))[1], timestamp, ImageFormat.JPEG);
            result = new FrameBuffers();
            result.addBuffer(imageBuffer);
            result.addBuffer(imageBuffer2);
            result.timestamp = sequenceId;
            CaptureResultComposition captureResultComposition = new CaptureResultComposition(original);
            result.captureResult = captureResultComposition;
            result.previousCaptureResult = new CaptureResultComposition(original);
            CaptureResultComposition composition = new CaptureResultComposition(original);
        }

        // Only the document path sets result, so a non-null value here means the split ran.
        if (result != null) {
            return result;
        }
        result = handleApImage(imageFrame, original);
        return result;
    }

    public final FrameBuffers handleApImage(ImageFrame imageFrame, TotalCaptureResult original) {
        VCameraLog.logDebug("SpecialImageNode", "handleApImageCallback");
        int width = imageFrame.getWidth();
        int height = imageFrame.getHeight();
        long timestamp = original.get(CaptureResult.SENSOR_TIMESTAMP);
        int rotation = imageFrame.getRotation();
        byte[] array = null;
        // The getRotation() value picks the copy: JPEG and YUV_420_888 fill the array, and any
        // other value leaves it null in the ImageBuffer.
        if (rotation == ImageFormat.JPEG) {
            // This branch does not rewind, so the copy starts at the plane buffer's current
            // position.
            ByteBuffer buffer = imageFrame.getPlanes()[0].getBuffer();
            array = new byte[buffer.remaining()];
            buffer.get(array);
        } else if (rotation == ImageFormat.YUV_420_888) {
            ((Buffer) imageFrame.getPlanes()[0].getBuffer()).rewind();
            ((Buffer) imageFrame.getPlanes()[2].getBuffer()).rewind();
            // Planes 0 and 2 were rewound above, so their remaining counts cover each whole
            // buffer.
            int h = imageFrame.getHeight();
            int rowStride = imageFrame.getPlanes()[0].getRowStride();
            int remainingY = imageFrame.getPlanes()[0].getBuffer().remaining();;
            int remainingU = imageFrame.getPlanes()[1].getBuffer().remaining();;
            int frameSize = h * imageFrame.getPlanes()[0].getRowStride();
            // Sized as h rows of the Y stride plus half again. For example, 1080 rows at stride
            // 1920 give 2,073,600 bytes, so 3,110,400 in all, with plane 2 placed from frameSize.
            array = new byte[(h * rowStride) * 3 / 2];
            imageFrame.getPlanes()[0].getBuffer().get(array, 0, remainingY);
            imageFrame.getPlanes()[2].getBuffer().get(array, frameSize, remainingU);
        }
        Image.Plane[] planes = imageFrame.getPlanes();
        int[] rowStrides = new int[planes.length];
        for (int i = 0; i < planes.length; i++) {
            rowStrides[i] = planes[i].getRowStride();
        }
        // The getRotation() value is passed through as the buffer's format argument.
        ImageBuffer imageBuffer = new ImageBuffer(array, original, width, height, timestamp, rotation);
        HardwareBuffer hardwareBuffer = imageFrame.getHardwareBuffer();
        long usage = hardwareBuffer.getUsage();
        FrameBuffers result = new FrameBuffers();
        VCameraLog.logDebug("SpecialImageNode", " doom size: " + width + "x" + height);
        result.addBuffer(imageBuffer);
        result.timestamp = sequenceId;
        CaptureResultComposition captureResultComposition = new CaptureResultComposition(original);
        result.captureResult = captureResultComposition;
        result.previousCaptureResult = new CaptureResultComposition(original);
        CaptureResultComposition composition = new CaptureResultComposition(original);
        return result;
    }

    /**
     * The buffers are made in transform; nothing is left to run later.
     */
    @Override
    public final void onExecute() {
    }

    /**
     * The variant constructor uses a different node name and an ObjectCaster2 converter.
     */
    public SpecialImageNode(RawDataCallback resultCallback_, int deviceVariant) {
        super("Vcf2BestmomentImageCallbackNode");
        resultCallback = resultCallback_;
        converter = new ObjectCaster2();
    }
}
