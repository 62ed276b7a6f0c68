/*
 * Collects three inputs for one raw capture: a RAW_SENSOR image through onImageAvailable, a
 * CameraFrame through transform or deliver, and a capture result through onCaptureResult.
 * Whichever input arrives last triggers processRaw. processRaw copies the raw bytes, takes the
 * sensor timestamp, and wraps both in an ImageBuffer inside FrameBuffers. It then passes that to
 * pipeline2 as an AppVifCallback. The stored inputs are not cleared afterwards, so any later
 * arrival processes again with the other two still held.
 */
package com.android.vcamera.internal;

import android.graphics.ImageFormat;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureResult;

import java.lang.reflect.InvocationTargetException;

public final class SaveProRawNode extends SubNode implements ImageCallbackListener {

    /**
     * Receives the finished buffers; processRaw casts it to AppVifCallback.
     */
    public final RawDataCallback pipeline2;
    public Vcf2ImageData rawFrame;
    public CameraFrame metadata;
    public CaptureResultInfo captureResult;

    public SaveProRawNode(RawDataCallback pipelineSettings) {
        super("SaveProRawNode");
        pipeline2 = pipelineSettings;
    }

    /**
     * Fetches the mProperties field of the characteristics copy and the set(Key, Object) method of
     * CameraMetadataNative, so a caller can write keys into the copy. Throws
     * ClassNotFoundException if CameraMetadataNative cannot be loaded.
     */
    public static MetadataSetter createRawMetadataAccessor(CameraCharacteristics copy) throws ClassNotFoundException{
        MetadataSetter accessor = new MetadataSetter();

        VCameraLog.logDebug("Vcf2ImageCallbackANode",
                "Proraw: metadata instanceof " + copy.getClass());
        accessor.target = Reflect.getField(copy,
                "android.hardware.camera2.CameraCharacteristics",
                "mProperties");
        VCameraLog.logDebug("Vcf2ImageCallbackANode",
                "Proraw: mProperties != null " + (accessor.target != null));

        Class clazz = Class.forName("android.hardware.camera2.impl.CameraMetadataNative");

        accessor.setMethod = Reflect.getPublicMethod(clazz,
                "set",
                CameraCharacteristics.Key.class,
                Object.class);
        return accessor;
    }

    @Override
    public final void onCaptureResult(CaptureResultInfo captureResult) {
        this.captureResult = captureResult;
        // Each input method checks that the other two are present, so processing starts as soon as
        // the last of the three arrives, in any order.
        if (rawFrame != null && metadata != null) {
            processRaw();
        }
    }

    @Override
    public final Object transform(Object input) {
        CameraFrame it = (CameraFrame) input;
        metadata = it;
        if (rawFrame != null && captureResult != null) {
            processRaw();
        }
        // Returns the frame unchanged; storing it is a side effect.
        return input;
    }

    @Override
    public final void onImageAvailable(Vcf2ImageData buffer) {
        // Buffers in any other format are ignored and do not replace a stored raw frame.
        if (buffer.format == ImageFormat.RAW_SENSOR) {
            rawFrame = buffer;
            if (captureResult != null && metadata != null) {
                processRaw();
            }
        }
    }

    @Override
    public final void deliver(Object input) {
        CameraFrame it = (CameraFrame) input;
        metadata = it;
        if (rawFrame != null && captureResult != null) {
            processRaw();
        }
    }

    public final void processRaw() {
        VCameraLog.logCaptureWithId("Vcf2ImageCallbackANode", sequenceId, "process E");
        int length = rawFrame.size;

        int width = rawFrame.width;
        int height = rawFrame.height;
        // The byte array passed to ImageBuffer comes from DeviceCallbackProxy.readBytes over
        // rawFrame.size bytes of the buffer.
        byte[] imageHeader = DeviceCallbackProxy.readBytes(rawFrame.buffer, length);
        // Unboxed without a null check, so the metadata frame's result must contain
        // SENSOR_TIMESTAMP.
        Number sensor_timestamp = metadata.totalCaptureResult.get(CaptureResult.SENSOR_TIMESTAMP);

        long timestamp = sensor_timestamp.longValue();
        int format = rawFrame.format;

        CameraCharacteristics cameraCharacteristicsCopy =
                CharacteristicsUtils.copy(metadata.cameraCharacteristics);
        // Without a copy nothing is delivered, and the stored inputs stay in place.
        if (cameraCharacteristicsCopy == null) {
            VCameraLog.logError("Vcf2ImageCallbackANode",
                    "save raw buffer cameraCharacteristicsCopy is null ");
            return;
        }

        // Reflection failures are printed and processing continues to delivery.
        try{
            MetadataSetter dm = createRawMetadataAccessor(cameraCharacteristicsCopy);

            // Override the white level reported in the copied characteristics
            dm.setMethod.invoke(dm.target, CameraCharacteristics.SENSOR_INFO_WHITE_LEVEL,16383);
        } catch (ClassNotFoundException | InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
        }


        VCameraLog.logCaptureWithId("Vcf2ImageCallbackANode", sequenceId,
                "raw buffer size: " + length + " " + "vifImageFormat:" + format + " timestamp:" + timestamp);

        FrameBuffers output = new FrameBuffers();
        VCameraLog.logDebug("Vcf2ImageCallbackANode",
                "save raw buffer for advance mode ");

        // Pairs the raw bytes with the stored CaptureResultInfo's result. The metadata frame's
        // totalCaptureResult is read only for the timestamp.
        output.addBuffer(new ImageBuffer(imageHeader, (CaptureResult) captureResult.result, width, height, timestamp, ImageFormat.RAW_SENSOR));
        // The FrameBuffers timestamp field holds sequenceId, not the sensor time; the sensor time
        // travels inside ImageBuffer.
        output.timestamp = sequenceId;
        ((AppVifCallback) pipeline2).onDataCallback(output);
        VCameraLog.logCaptureWithId("Vcf2ImageCallbackANode", sequenceId, "process X");
    }
}
