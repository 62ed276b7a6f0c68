/*
 * A processing node that turns a raw capture into one image buffer with adjusted raw metadata. It
 * copies the capture result and camera characteristics, rewrites the sensor white level and
 * per-channel black level through the hidden CameraMetadataNative set method found by reflection,
 * then copies the raw bytes out of shared memory. configureRawMetadata locates the native metadata
 * field and setter for either metadata type, and processFrame uses it on the copies only, so the
 * original frame metadata stays unchanged. deliver and transform both run processFrame; only
 * transform returns its result.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureResult;
import android.os.SharedMemory;
import android.system.ErrnoException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.List;

public final class ProRawSaveNode extends SubNode {
    public ProRawSaveNode() {
        super("SaveProRawNode");
    }

    /**
     * Looks up the native metadata object behind the given metadata and the hidden
     * CameraMetadataNative#set method that can modify it.
     */
    public static MetadataSetter configureRawMetadata(CameraMetadata metadata) throws ClassNotFoundException {
        // Both fields stay unset unless the metadata is CameraCharacteristics or CaptureResult.
        MetadataSetter setter = new MetadataSetter();
        VCameraLog.logDebug("SaveProRawNode", "Proraw: metadata instanceof " + String.valueOf(metadata.getClass()));
        Method setMethod;
        if (metadata instanceof CameraCharacteristics) {
            setter.target = Reflect.getField(metadata, "android.hardware.camera2.CameraCharacteristics", "mProperties");
            VCameraLog.logDebug("SaveProRawNode", "Proraw: mProperties != null " + (setter.target != null));
            setMethod = Reflect.getPublicMethod(Class.forName("android.hardware.camera2.impl.CameraMetadataNative"), "set",
                    CameraCharacteristics.Key.class, Object.class);
        } else {
            if (!(metadata instanceof CaptureResult)) {
                // Any other metadata type returns the setter with null target and null method.
                return setter;
            }
            setter.target = Reflect.getField(metadata, "android.hardware.camera2.CaptureResult", "mResults");
            VCameraLog.logDebug("SaveProRawNode", "Proraw: mResults != null " + (setter.target != null));
            setMethod = Reflect.getPublicMethod(Class.forName("android.hardware.camera2.impl.CameraMetadataNative"), "set",
                    CaptureResult.Key.class, Object.class);
        }
        setter.setMethod = setMethod;
        return setter;
    }

    /**
     * Uses only the first shared memory and the first frame of the capture; the frame supplies the
     * characteristics, capture result and image size.
     */
    public final NodeResult processFrame(RawCapture capture) {
        SharedMemory memory = capture.getSharedMemories()[0];
        List frames = capture.frames;
        boolean zeroBlackLevel = capture.zeroBlackLevel;
        AlgoFrame frame = (AlgoFrame) frames.get(0);
        ImageFrame imageFrame = frame.getImageFrame();
        CameraCharacteristics characteristics = frame.cameraFrame.characteristics;
        CaptureResult captureResult = frame.getCaptureResult();
        int width = imageFrame.getWidth();
        int height = imageFrame.getHeight();

        // Rebuild the capture result from a native copy so it can be modified without touching the original
        CaptureResult copiedResult;
        try {
            // The native copy plus the sequence id feed the two-argument CaptureResult
            // constructor, giving a result that can be modified independently.
            Method getNativeCopy = Reflect.getPublicMethod(Class.forName("android.hardware.camera2.CaptureResult"), "getNativeCopy");
            if (getNativeCopy != null) {
                Object[] args = new Object[2];
                // getNativeCopy takes no arguments, so a null argument array is passed.
                args[0] = getNativeCopy.invoke(captureResult, (Object[]) null);
                Class[] paramTypes = new Class[2];
                paramTypes[0] = Class.forName("android.hardware.camera2.impl.CameraMetadataNative");
                paramTypes[1] = Integer.TYPE;
                args[1] = captureResult.getSequenceId();
                copiedResult = (CaptureResult) Reflect.createInstance("android.hardware.camera2.CaptureResult", paramTypes, args);
            } else {
                copiedResult = null;
            }
        } catch (ClassNotFoundException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
            // Any reflection failure leaves the copy null, which skips all later work and makes
            // the method return null.
            copiedResult = null;
        }

        CameraCharacteristics copiedCharacteristics = CharacteristicsUtils.copy(characteristics);
        // Both copies are required; if either is null the shared memory is neither read nor
        // closed.
        if (copiedResult != null && copiedCharacteristics != null) {
            try {
                MetadataSetter setter = configureRawMetadata(copiedCharacteristics);
                // 16383 is 2^14 − 1, the top of a 14-bit sample range.
                setter.setMethod.invoke(setter.target, CameraCharacteristics.SENSOR_INFO_WHITE_LEVEL, 16383);
                float blackLevel;
                if (zeroBlackLevel) {
                    blackLevel = 0.0F;
                } else {
                    // With zeroBlackLevel false every channel gets 1024; with it true every
                    // channel gets 0.
                    blackLevel = 1024.0F;
                }

                // SENSOR_DYNAMIC_BLACK_LEVEL holds four values, one per channel of the 2x2 color
                // filter pattern, so the same level is repeated four times.
                float[] blackLevels = new float[]{blackLevel, blackLevel, blackLevel, blackLevel};
                setter = configureRawMetadata(copiedResult);
                setter.setMethod.invoke(setter.target, CaptureResult.SENSOR_DYNAMIC_BLACK_LEVEL, blackLevels);
            } catch (ClassNotFoundException | InvocationTargetException | IllegalAccessException e) {
                e.printStackTrace();
            }

            try {
                // The whole region is copied to a heap array, then unmapped and closed, so the
                // shared memory cannot be read again after this node.
                ByteBuffer buffer = memory.mapReadOnly();
                byte[] data = new byte[memory.getSize()];
                buffer.get(data);
                SharedMemory.unmap(buffer);
                memory.close();
                ImageBuffer imageBuffer = new ImageBuffer(data, copiedResult, width, height, 0L, 32);
                FrameBuffers buffers = new FrameBuffers();
                buffers.addBuffer(imageBuffer);
                NodeResult result = new NodeResult();
                result.source = this;
                result.buffers = buffers;
                return result;
            } catch (ErrnoException e) {
                e.printStackTrace();
            }
        }

        // Reached when either copy is null or mapping the memory throws ErrnoException.
        return null;
    }

    @Override
    public final void deliver(Object input) {
        // The result is discarded here; callers that need the buffer go through transform.
        this.processFrame((RawCapture) input);
    }

    @Override
    public final Object transform(Object input) {
        return this.processFrame((RawCapture) input);
    }
}
