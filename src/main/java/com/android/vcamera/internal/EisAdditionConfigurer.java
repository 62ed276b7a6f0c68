/*
 * Adjusts video settings to suit the chosen stabilization type, then turns the final settings into
 * session parameters. process works on a copy of original: it reads the stable type from original,
 * and fps and camera type from observed. Each EIS-on branch caps fps at 60, and the horizon and
 * master branches also force 1080p. onRelease derives eis, eisSolution and horizonOrientation from
 * the final map, and the static superEisHorizon flag chooses the horizon orientation.
 */
package com.android.vcamera.internal;

import com.android.vcamera.third.api.FeatureParamMap;
import com.android.vcamera.third.api.VFeatures;
import com.android.vcamera.third.param.constant.Constants;
import com.android.vcamera.util.Utils;

public final class EisAdditionConfigurer implements FeatureProcessor {

    public static boolean superEisHorizon;

    @Override
    public FeatureParamMap process(FeatureParamMap observed, FeatureParamMap original) {
       FeatureParamMap result = new FeatureParamMap(original);
        int stableTypeValue = -1;
        if (original.containsKey(VFeatures.VIDEO_STABLE_TYPE)){
            // With no stable type the value stays -1 and matches no branch, so the result is an
            // unchanged copy.
            stableTypeValue = (Integer) original.get(VFeatures.VIDEO_STABLE_TYPE);
        }
        // Whenever a branch matches, observed must contain an fps, because the comparisons below
        // unbox it.
        Integer fpsValue = (Integer) observed.get(VFeatures.VIDEO_FPS);
        if (stableTypeValue == Constants.VideoStableType.VIVO_EIS_CONFIG_ON_VIDEO_SAT.value()) {
            if (fpsValue > Constants.VideoFps.FRAME_RATE_60.value()) {
                result.set(VFeatures.VIDEO_FPS, Constants.VideoFps.FRAME_RATE_60.value());
                // A Wide camera is moved to Master only when fps had to be capped.
                if (observed.equalsKeyValue(VFeatures.COMMON_CAMERA_TYPE, "Wide")) {
                    result.set(VFeatures.COMMON_CAMERA_TYPE, "Master");
                }
            }
        } else if (stableTypeValue == Constants.VideoStableType.VIVO_EIS_CONFIG_ON_SUPER_EIS_HORIZON.value()) {
            if (fpsValue > Constants.VideoFps.FRAME_RATE_60.value()) {
                result.set(VFeatures.VIDEO_FPS, Constants.VideoFps.FRAME_RATE_60.value());
            }
            if (!observed.equalsKeyValue(VFeatures.COMMON_CAMERA_TYPE, "Master")
                    && !observed.equalsKeyValue(VFeatures.COMMON_CAMERA_TYPE, "Wide")) {
                result.set(VFeatures.COMMON_CAMERA_TYPE, "Master");
            }
            // Horizon mode always ends at 1080p, 30 fps and HDR type 2, overriding the cap above.
            // Example: observed 120 fps is first capped to 60 and then set to 30.
            result.set(VFeatures.VIDEO_QUALITY, Constants.VideoQuality.VIDEO_QUALITY_1080P.value());
            result.set(VFeatures.VIDEO_FPS, Constants.VideoFps.FRAME_RATE_30.value());
            result.set(VFeatures.VIDEO_HDR_TYPE, 2);
        } else if (stableTypeValue == Constants.VideoStableType.VIVO_EIS_CONFIG_ON_SUPEREIS_MASTER.value()) {
            if (fpsValue > Constants.VideoFps.FRAME_RATE_60.value()) {
                result.set(VFeatures.VIDEO_FPS, Constants.VideoFps.FRAME_RATE_60.value());
                if (observed.equalsKeyValue(VFeatures.COMMON_CAMERA_TYPE, "Wide")) {
                    result.set(VFeatures.COMMON_CAMERA_TYPE, "Master");
                }
            }
            result.set(VFeatures.VIDEO_QUALITY, Constants.VideoQuality.VIDEO_QUALITY_1080P.value());
        }
        return result;
    }

    @Override
    public void onRelease(SessionParam cameraParams, FeatureParamMap keyValueMap) {
        int type = -1;
        if (keyValueMap.containsKey(VFeatures.VIDEO_STABLE_TYPE)){
            type = (Integer) keyValueMap.get(VFeatures.VIDEO_STABLE_TYPE);
        }
        LogUtil.logValue(type, "configSession eisType start ", "EisAddition");
        cameraParams.eis = type;
        // The final map must contain an fps, because it is unboxed in the comparison below.
        Integer fps = (Integer) keyValueMap.get(VFeatures.VIDEO_FPS);
        LogUtil.appendAndLog(new StringBuilder("configSession eisType end "), cameraParams.eis, "EisAddition");
        if (keyValueMap.equalsKeyValue(VFeatures.VIDEO_STABLE_TYPE,Constants.VideoStableType.VIVO_EIS_CONFIG_ON_VIDEO_SAT.value()) && (keyValueMap.equalsKeyValue(VFeatures.VIDEO_FPS,Constants.VideoFps.FRAME_RATE_50.value()) ||
                keyValueMap.equalsKeyValue(VFeatures.VIDEO_FPS,Constants.VideoFps.FRAME_RATE_60.value()))) {
            if (Utils.isMTKSolution()) {
                cameraParams.eisSolution = 4;
            } else {
                cameraParams.eisSolution = 3;
            }
        } else {
            cameraParams.eisSolution = 2;
        }
        if (keyValueMap.equalsKeyValue(VFeatures.VIDEO_STABLE_TYPE,Constants.VideoStableType.VIVO_EIS_CONFIG_ON_VIDEO_SAT.value())
                && !keyValueMap.equalsKeyValue(VFeatures.COMMON_CAMERA_TYPE,Constants.CameraType.SAT.value())) {
            // SAT stabilization on a camera type other than SAT uses eis 1. The check below gives
            // eis 3 for Master EIS on a Wide camera.
            cameraParams.eis = 1;
        }
        if (keyValueMap.equalsKeyValue(VFeatures.VIDEO_STABLE_TYPE,Constants.VideoStableType.VIVO_EIS_CONFIG_ON_SUPEREIS_MASTER.value())
                && keyValueMap.equalsKeyValue(VFeatures.COMMON_CAMERA_TYPE,Constants.CameraType.WIDE.value())){
            cameraParams.eis = 3;
        }
        if (fps.intValue() <= Constants.VideoFps.FRAME_RATE_60.value()) {
            cameraParams.eisSolution = 2;
        }
        // With no stable type, horizonOrientation keeps its previous value. The horizon type gives
        // 0 when superEisHorizon is true and 1 otherwise, and every other type gives -1.
        if (type != -1){
            if (type == Constants.VideoStableType.VIVO_EIS_CONFIG_ON_SUPER_EIS_HORIZON.value()) {
                cameraParams.horizonOrientation = superEisHorizon ? 0 : 1;
            } else {
                cameraParams.horizonOrientation = -1;
            }
        }
        if (keyValueMap.equalsKeyValue(VFeatures.VIDEO_STABLE_TYPE,Constants.VideoStableType.VIVO_EIS_CONFIG_OFF.value())){
            cameraParams.eisSolution = -1;
        }
        LogUtil.appendAndLog(new StringBuilder("configSession eisType end  horizon_orientation ").append(cameraParams.horizonOrientation)
                .append(" sessionParam.eis ").append(cameraParams.eis).append(" sessionParam.eis_solution "), cameraParams.eisSolution, "EisAddition");
    }
}
