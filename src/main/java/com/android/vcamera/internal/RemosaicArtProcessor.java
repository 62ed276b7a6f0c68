/*
 * Camera mode that chooses stream sizes and raw formats for remosaic capture by switching on
 * vifMode. The output-size methods record which list entry is the raw stream and which is the YUV
 * stream. getRawOutputSizes also sets the scale factor that getReprocessOutputSizes uses later.
 * The mode also builds a four-stage request processor chain and a matching capture controller.
 */
package com.android.vcamera.internal;

import android.graphics.ImageFormat;
import android.os.Handler;
import android.util.Size;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

public final class RemosaicArtProcessor extends BaseAppVifCameraMode {
    /**
     * Indexes into the size list that an output-size method last returned, marking which entry is
     * the raw stream and which is the YUV stream; both stay -1 until a method sets them.
     */
    public int mRawOutput = -1;
    public int mYuvOutput = -1;

    /**
     * Ratio of raw input width to picture width. It stays 2 until getRawOutputSizes recomputes it,
     * and getReprocessOutputSizes reads it.
     */
    public int mScaleFactor = 2;

    public RemosaicArtProcessor(CameraSession2 context, VModeInfo config, RequestTag tag, Handler handler) {
        super(context, config, tag, handler);
    }

    @Override
    public List<Size> getPhysicalOutputSizes(String cameraId, Size maxPreviewSize) {
        // Mode 0 rejects remosaic, modes 1 and 2 pair full and half size, and mode 3 uses a single
        // full-size YUV output. Every other value, 4 included, throws. For a 4000x3000 maximum,
        // modes 1 and 2 return 4000x3000 then 2000x1500.
        switch (vifMode) {
            case 0:
                throw new RuntimeException("the camera id: "+ cameraInfo.cameraInfo +" do not support remosaic");
            case 1:
            case 2:
                List<Size> sizes = Arrays.asList(maxPreviewSize, new Size(maxPreviewSize.getWidth() / 2, maxPreviewSize.getHeight() / 2));
                mRawOutput = 0;
                mYuvOutput = 1;
                return sizes;
            case 3:
                List<Size> ss = Collections.singletonList(maxPreviewSize);
                mYuvOutput = 0;
                return ss;
            default:
                throw new RuntimeException("unKnow remosaic type");
        }
    }

    @Override
    public RequestTemplate wrapForRepeating(RequestTemplate template) {
        // The parent's template must be a Camera2CaptureOptions, or the cast throws
        // ClassCastException; the result is then wrapped in an UpscaleCaptureTemplate.
        Camera2CaptureOptions options = (Camera2CaptureOptions) super.wrapForRepeating(template);
        return new UpscaleCaptureTemplate(options);
    }


    @Override
    public int getRawInputMode() {
        // Mode 4 reports raw input mode 2, and every other mode reports 1.
        if (vifMode == 4)
            return 2;
        else
            return 1;
    }

    @Override
    public int[] getRawReprocessFormats() {
        // Mode 4 is the only mode that lists RAW_SENSOR; all others offer RAW10 alone.
        if (vifMode == 4)
            return new int[]{ImageFormat.RAW_SENSOR, ImageFormat.RAW10};
        else
            return new int[]{ImageFormat.RAW10};
    }

    @Override
    public List<Size> getReprocessOutputSizes(Size pictureSize, String cameraId, ArrayList list) {
        switch (vifMode) {
            case 0:
                throw new RuntimeException("the camera id: "+ cameraInfo.cameraInfo +" do not support remosaic");
            case 1:
            case 2:
            case 4:
                // The anchor falls back to the picture size when no upscale size matches the
                // aspect-ratio name. With a 4000x3000 anchor and a factor of 2, the list is
                // 8000x6000 then 4000x3000. The factor comes from the latest getRawOutputSizes
                // call, so that call must run first for the factor to be current.
                String aspectRatio = CameraSizeUtils.getRatioName(pictureSize);
                Size anchor = findUpscaleSize(characteristicsHolder, aspectRatio);
                if (anchor == null) {
                    anchor = pictureSize;
                }

                Size hdSize = new Size(anchor.getWidth() * mScaleFactor, anchor.getHeight() * mScaleFactor);
                Size sdSize = new Size(anchor.getWidth(), anchor.getHeight());
                return Arrays.asList(hdSize, sdSize);
            default:
                return super.getReprocessOutputSizes(pictureSize, cameraId, list);
        }
    }

    @Override
    public List<Size> getRawOutputSizes(String cameraId, Size pictureSize) {
        switch (vifMode) {
            case 0:
                throw new RuntimeException("the camera id: "+ cameraInfo.cameraInfo +" do not support remosaic");
            case 1:
            case 2:
            case 4:
                Size inputSize = pictureSize;
                // The raw input is the physical capture size, and the output keeps the picture's
                // dimensions.
                Size forumInputSize = getPhysicalCaptureSize(cameraId);
                Size forumOutputSize = new Size(inputSize.getWidth(), inputSize.getHeight());
                List<Size> sizes = Arrays.asList(forumInputSize, forumOutputSize);
                VCameraLog.logDebug("RemosaicMode", "picked up rawInputSize: " + forumInputSize);
                // Integer division truncates: 8000 over 4000 gives 2, but 6000 over 4000 gives 1.
                // A picture width of zero throws ArithmeticException.
                mScaleFactor = forumInputSize.getWidth() / inputSize.getWidth();
                mRawOutput = 0;
                mYuvOutput = 1;
                return sizes;
            case 3:
                VCameraLog.logDebug("RemosaicMode", "ai remosaic session start");
                // Mode 3 only records the YUV index and leaves the sizes to the parent.
                mYuvOutput = 0;
                return super.getRawOutputSizes(cameraId, pictureSize);
            default:
                return super.getRawOutputSizes(cameraId, pictureSize);
        }
    }


    @Override
    public ProcessorChain buildProcessorChain() {
        // The holders are read into locals before the lambdas, so each stage captures the holder
        // objects that exist when the chain is built.
        ObjectValueHolder imageCallback = meteringController.valueProvider;
        ObjectValueHolder captureNodeConfig = reprocessController.afCallbackProperty;
        ObjectValueHolder reprocessNodeConfig = videoParams.requestValue;
        ObjectValueHolder startNodeConfig = videoParams.requestFlag;

        // Stages are added in this order: image node, flash mode, autofocus scan, then reprocess.
        // Each lambda after the first takes a RequestTemplate.
        ProcessorChain processorChain = new ProcessorChain(deviceManager);
        processorChain.add((Function<RequestTemplate, ImageNode>) ImageNode::new);
        processorChain.add((Function<RequestTemplate, RequestTemplate>) t -> {
            return new FlashModeRequestTemplate(t, imageCallback, facingProvider);
        });
        ProcessorHolder holder = photoParams.getSurfaceConfig();
        processorChain.add((Function<RequestTemplate, RequestTemplate>) t -> {
            return new AFScanRequestTemplate(captureNodeConfig, holder, t);
        });
        processorChain.add((Function<RequestTemplate, RequestTemplate>) t -> {
            return new ReprocessNodeImpl(t, reprocessNodeConfig, holder, startNodeConfig);
        });
        return processorChain;
    }

    @Override
    public CameraParameterController createCaptureController() {
        // The controller gets the same metering value holder, wrapped in a FieldSupplier, together
        // with the executor and the reprocess controller.
        return new RemosaicCaptureBuilder(this, cameraInfo, new FieldSupplier(meteringController.valueProvider), executor, reprocessController);
    }
}
