/*
 * Configures a camera capture mode on top of CameraModeBase. It adds a default request
 * configurator to the processor chain, chooses image formats and matching output sizes from the
 * raw, DNG and remosaic settings, and wraps request templates. pickPhysicalSizes works out a
 * sensor input size, derives output sizes from it and sets useFullSensor as a side effect.
 * wrapForRepeating reads that flag at call time, so sizes must be picked before repeating
 * templates are wrapped if the flag is to match them.
 */
package com.android.vcamera.internal;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Size;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

public final class AdvanceModeConfig extends CameraModeBase {
    private static final String TAG = "VcfAdvanceMode";
    /**
     * Set only by pickPhysicalSizes. It is true when the final input size equals the sensor size
     * picked for a null aspect and pipelineDepth is 1 or 2.
     */
    public boolean useFullSensor = false;

    public AdvanceModeConfig(CameraSession2 session, VModeInfo vModeInfo, RequestTag requestOptions, Handler handler) {
        super(session, vModeInfo, requestOptions, handler);
    }

    @Override
    public final ProcessorChain buildProcessorChain() {
        ProcessorChain chain = super.buildProcessorChain();
        // Adds a factory that builds a DefaultRequestConfigurator from each RequestTemplate,
        // appended to the chain the superclass built.
        chain.add((Function<RequestTemplate, DefaultRequestConfigurator>) DefaultRequestConfigurator::new);
        return chain;
    }

    @Override
    public final RequestTemplate wrapForRepeating(RequestTemplate template) {
        // Repeating requests get a full-sensor wrapper that carries the current useFullSensor
        // value, unlike previews, which get a plain RequestTemplate wrapper.
        return new FullSensorRequestTemplate(template, useFullSensor);
    }

    @Override
    public final RequestTemplate wrapForPreview(RequestTemplate template) {
        return new RequestTemplate(template);
    }

    @Override
    public final int[] getSupportedFormats() {
        // The format count matches the size count pickPhysicalSizes returns in the same mode:
        // three with DNG and raw, two with raw only, one otherwise.
        if (configure.getDngMode() && configure.getRawMode()) {
            return new int[]{
                    ImageFormat.RAW_SENSOR,
                    ImageFormat.JPEG,
                    ImageFormat.RAW_SENSOR
            };
        }
        if (configure.getRawMode()) {
            return new int[]{
                    ImageFormat.RAW_SENSOR,
                    ImageFormat.JPEG
            };
        }
        return new int[]{ImageFormat.JPEG};
    }


    @Override
    public final List<Size> pickPhysicalSizes(Size captureSize, List supportedSizes) {
        List<Size> sizes = new ArrayList<>();
        CameraCharacteristicsInfo cameraInfo = characteristicsHolder;
        String cameraId = cameraInfo.cameraId;
        Size[] scaledSizes = cameraInfo.getHighResSizes();
        Size inputSize = cameraInfo.getPixelArraySize();
        // The sensor size for no particular aspect is the reference for remosaic, for the
        // pattern-scaled DNG size and for the useFullSensor test.
        Size specialSize = cameraInfo.pickSensorSizeForAspect(null);
        // A per-camera-type entry in the configuration replaces the pixel array size as input;
        // null keys and null values are skipped.
        for (String key : configure.getSpecialSize().keySet()) {
            if (key != null && key.equals(cameraInfo.cameraType) && configure.getSpecialSize().get(key) != null) {
                inputSize = configure.getSpecialSize().get(key);
            }
        }
        // Any ratio other than 4:3 on a camera that needs sensor cropping uses the active array
        // instead, overriding the special-size entry.
        if (!TextUtils.equals("4/3", CameraSizeUtils.getRatioName(captureSize)) && cameraInfo.needsSensorCrop()) {
            Rect activeRect = cameraInfo.characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
            inputSize = new Size(activeRect.width(), activeRect.height());
        }
        VCameraLog.logDebug(TAG, "outputSizes: " + Arrays.toString(scaledSizes));
        VCameraLog.logDebug(TAG, cameraId + " supported output Size: " + Arrays.toString(scaledSizes));
        VCameraLog.logDebug(TAG, cameraId + " supported input Size: " + specialSize);
        VCameraLog.logDebug(TAG, "desired captureSize: " + captureSize);
        VCameraLog.logDebug(TAG, "picked up sensorSize: " + inputSize);
        // For example, 4000x3000 gives 1.333 and 1920x1080 gives 1.778.
        float aspectRatio = captureSize.getWidth() * 1.0f / captureSize.getHeight();
        // Remosaic mode overrides every earlier choice with the sensor size.
        if (configure.getRemosaicMode()) {
            inputSize = specialSize;
        }
        int colorCodeOrdinal = -1;
        try {
            // The pattern value is read with an Integer cast inside a try. Any failure is logged
            // and leaves the value at -1, which turns off the DNG scaling below.
            Integer colorCode = (Integer) cameraInfo.characteristics.get(CameraKeys.maxCfaPattern);
            if (colorCode != null) {
                colorCodeOrdinal = colorCode.intValue();
            }
        } catch (Exception e) {
            VCameraLog.logExceptionWithThread("VCameraInfo", "get com.vivo.disablereconfig error ", e);
        }
        if (colorCodeOrdinal != -1 && configure.getDngMode()) {
            // Divides the sensor size by the pattern value and then doubles it, dividing first. An
            // 8000x6000 sensor with a value of 4 gives 4000x3000.
            inputSize = new Size((specialSize.getWidth() / colorCodeOrdinal) * 2, (specialSize.getHeight() / colorCodeOrdinal) * 2);
        }
        Size outputSize = CameraSizeUtils.getMaxPictureSize(aspectRatio, inputSize, scaledSizes);

        LogUtil.appendAndLog(new StringBuilder("picked up outputSize: ").append(outputSize)
                .append(" rawInputSize: ").append(inputSize).append(", pattern = "), colorCodeOrdinal, TAG);
        // Raw mode adds the output size a second time and switches the input size to the active
        // array for the rest of the method.
        if (configure.getRawMode()) {
            sizes.add(outputSize);
            Rect activeRect = this.cameraInfo.getCharacteristics().get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
            inputSize = new Size(activeRect.width(), activeRect.height());
        }
        sizes.add(outputSize);
        // With DNG as well, a third size is picked for the same aspect against the active array,
        // or against the pixel array when the sensor needs cropping.
        if (configure.getDngMode() && configure.getRawMode()) {
            if (cameraInfo.needsSensorCrop()) {
                inputSize = cameraInfo.getPixelArraySize();
                VCameraLog.logDebug(TAG, "isSpecialBinningRawSize: " + inputSize);
            }
            sizes.add(CameraSizeUtils.getMaxPictureSize(aspectRatio, inputSize, scaledSizes));
        }
        VCameraLog.logDebug(TAG, "picked up sizeList: " + sizes);
        // Only the final input size is compared. In raw mode that is the active array or pixel
        // array, not the size the first output was chosen from.
        boolean equals = inputSize.getWidth() == specialSize.getWidth() && inputSize.getHeight() == specialSize.getHeight();
        if (equals && (pipelineDepth == 1 || pipelineDepth == 2)) {
            useFullSensor = true;
        } else {
            useFullSensor = false;
        }
        return sizes;
    }


}
