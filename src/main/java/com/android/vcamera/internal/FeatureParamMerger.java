/*
 * Builds a feature map from videoFeatures, then corrects it by camera type. Stabilization is
 * switched off or replaced where the requested mode does not apply, the external-lens flag is
 * cleared for wide and master cameras, and HDR type is set for SAT at up to 60 fps. cameraParam
 * supplies the requested values, and only the returned map is written.
 */
package com.android.vcamera.internal;

import com.android.vcamera.third.api.FeatureParamMap;
import com.android.vcamera.third.api.VFeatures;
import com.android.vcamera.third.param.constant.Constants;

/**
 * 处理第三方库传入的值
 */
public final class FeatureParamMerger implements FeatureProcessor {
    @Override
    public void onRelease(SessionParam params, FeatureParamMap featureMap) {

    }

    @Override
    public FeatureParamMap process(FeatureParamMap cameraParam,
            FeatureParamMap videoFeatures) {
        FeatureParamMap vivoMap = new FeatureParamMap(videoFeatures);
        // A camera type that matches none of the constants, including null, skips every branch,
        // and the map is returned as built.
        String cameraType = (String) videoFeatures.get(VFeatures.COMMON_CAMERA_TYPE);
        // fps is unboxed in the WIDE and SAT comparisons, so VIDEO_FPS must be present whenever
        // those comparisons run.
        Integer fps = (Integer) cameraParam.get(VFeatures.VIDEO_FPS);
        if (Constants.CameraType.WIDE.value().equals(cameraType)) {
            if (cameraParam.equalsKeyValue(VFeatures.VIDEO_STABLE_TYPE, Constants.VideoStableType.VIVO_EIS_CONFIG_ON_SUPEREIS_MASTER.value())) {
                // Example: a wide camera with master super-EIS at 120 fps, or in 4K, has
                // stabilization switched off. At 60 fps and not 4K, the value from videoFeatures
                // stays.
                if (fps > Constants.VideoFps.FRAME_RATE_60.value() ||
                   cameraParam.equalsKeyValue(VFeatures.VIDEO_QUALITY, Constants.VideoQuality.VIDEO_QUALITY_4K.value())){
                    vivoMap.set(VFeatures.VIDEO_STABLE_TYPE, Constants.VideoStableType.VIVO_EIS_CONFIG_OFF.value());
                }
            }
            vivoMap.set(VFeatures.VIDEO_ISEXTERNALLENS, 0);
        }
        if(Constants.CameraType.MASTER.value().equals(cameraType)){
            vivoMap.set(VFeatures.VIDEO_ISEXTERNALLENS, 0);
        }
        // Both 3.5x tele types switch off horizon super-EIS; master super-EIS is left as
        // requested.
        if (Constants.CameraType.TELE3P5X.value().equals(cameraType) || Constants.CameraType.Tele3P5xExternal.value().equals(cameraType)) {
            if (cameraParam.equalsKeyValue(VFeatures.VIDEO_STABLE_TYPE, Constants.VideoStableType.VIVO_EIS_CONFIG_ON_SUPER_EIS_HORIZON.value())) {
                vivoMap.set(VFeatures.VIDEO_STABLE_TYPE, Constants.VideoStableType.VIVO_EIS_CONFIG_OFF.value());
            }
        }
        if (Constants.CameraType.TELE4X.value().equals(cameraType)) {
            VFeatures.Key<Integer> vFeaturesKey = VFeatures.VIDEO_STABLE_TYPE;
            // On the 4x tele, either super-EIS mode switches stabilization off.
            if (cameraParam.containsKey(vFeaturesKey) && (cameraParam.get(vFeaturesKey)
            .equals(Constants.VideoStableType.VIVO_EIS_CONFIG_ON_SUPER_EIS_HORIZON.value()) ||
                cameraParam.get(vFeaturesKey)
                        .equals(Constants.VideoStableType.VIVO_EIS_CONFIG_ON_SUPEREIS_MASTER.value()))){
                vivoMap.set(VFeatures.VIDEO_STABLE_TYPE, Constants.VideoStableType.VIVO_EIS_CONFIG_OFF.value());
            }
        }
        if (Constants.CameraType.SAT.value().equals(cameraType)) {
            if (cameraParam.equalsKeyValue(VFeatures.VIDEO_STABLE_TYPE, Constants.VideoStableType.VIVO_EIS_CONFIG_ON_SUPER_EIS_HORIZON.value())
             || cameraParam.equalsKeyValue(VFeatures.VIDEO_STABLE_TYPE, Constants.VideoStableType.VIVO_EIS_CONFIG_ON_SUPEREIS_MASTER.value())){
                // On SAT, either super-EIS mode is replaced by the SAT stabilization mode instead
                // of being switched off.
                vivoMap.set(VFeatures.VIDEO_STABLE_TYPE, Constants.VideoStableType.VIVO_EIS_CONFIG_ON_VIDEO_SAT.value());
            }
            // HDR type is set to 2 at 60 fps or less; higher rates leave it unchanged.
            if (fps <= Constants.VideoFps.FRAME_RATE_60.value()){
                vivoMap.set(VFeatures.VIDEO_HDR_TYPE, 2);
            }
        }

        return vivoMap;
    }
}
