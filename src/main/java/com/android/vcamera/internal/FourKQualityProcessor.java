/*
 * Adjusts camera feature parameters when 4K video quality is active. It lowers a 240 fps request
 * to 60, turns off the external lens flag and switches SuperEIS stabilisation modes off. On
 * release it sets the session's record size and video mode from the last applied quality.
 */
package com.android.vcamera.internal;

import android.util.Size;

import com.android.vcamera.third.api.FeatureParamMap;
import com.android.vcamera.third.api.VFeatures;
import com.android.vcamera.third.param.constant.Constants;

/**
 * 4K 清晰度处理。
 * <p>
 * 清晰度为 4K 时：帧率 240 降为 60，关闭外接镜头参数，并关闭 SuperEIS 相关防抖模式。
 * 释放回调中根据清晰度设置录制分辨率与视频模式。
 */
public final class FourKQualityProcessor implements FeatureProcessor {

    @Override
    public FeatureParamMap process(FeatureParamMap clientParams, FeatureParamMap currentParams) {
        // Starts from currentParams and returns this map on every path, including the early
        // returns for a missing or non-4K quality.
        FeatureParamMap result = new FeatureParamMap(currentParams);

        VFeatures.Key<Integer> VIDEO_QUALITY = VFeatures.VIDEO_QUALITY;
        if (!currentParams.containsKey(VIDEO_QUALITY)) {
            return result;
        }
        // Quality is read from currentParams, but the frame-rate and stabilisation checks below
        // test clientParams, so only values the client asked for are rewritten.
        int vq = (Integer) currentParams.get(VIDEO_QUALITY);
        if (vq != Constants.VideoQuality.VIDEO_QUALITY_4K.value()) {
            return result;
        }

        // 帧率为 240 时降为 60
        VFeatures.Key VIDEO_FPS = VFeatures.VIDEO_FPS;
        // Only an exact 240 request is lowered; other frame rates pass through. The external lens
        // flag below is set to 0 for every 4K call.
        if (clientParams.equalsKeyValue(VIDEO_FPS, Constants.VideoFps.FRAME_RATE_240.value())) {
            result.set(VIDEO_FPS, Constants.VideoFps.FRAME_RATE_60.value());
        }

        // 关闭外接镜头参数
        result.set(VFeatures.VIDEO_ISEXTERNALLENS, 0);

        // 关闭 SuperEIS 各模式
        VFeatures.Key VIDEO_STABLE_TYPE = VFeatures.VIDEO_STABLE_TYPE;
        // Either SuperEIS variant, horizon or master, becomes EIS off. Both checks test the same
        // key against different values, so at most one of them matches.
        if (clientParams.equalsKeyValue(VIDEO_STABLE_TYPE,
                Constants.VideoStableType.VIVO_EIS_CONFIG_ON_SUPER_EIS_HORIZON.value())) {
            result.set(VIDEO_STABLE_TYPE,
                    Constants.VideoStableType.VIVO_EIS_CONFIG_OFF.value());
        }
        if (clientParams.equalsKeyValue(VIDEO_STABLE_TYPE,
                Constants.VideoStableType.VIVO_EIS_CONFIG_ON_SUPEREIS_MASTER.value())) {
            result.set(VIDEO_STABLE_TYPE,
                    Constants.VideoStableType.VIVO_EIS_CONFIG_OFF.value());
        }

        return result;
    }

    @Override
    public void onRelease(SessionParam sessionParam, FeatureParamMap lastAppliedParams) {
        VFeatures.Key<Integer> VIDEO_QUALITY = VFeatures.VIDEO_QUALITY;
        // With no quality key, sessionParam is left as it was.
        if (!lastAppliedParams.containsKey(VIDEO_QUALITY)) {
            return;
        }

        // 最后下发的清晰度决定录制分辨率
        Size mRecordSize = null;
        // recordSize is overwritten on every call that gets past the key check: 1080P gives
        // 1920x1080, 4K gives 3840x2160, and any other quality gives null.
        if (lastAppliedParams.containsKey(VIDEO_QUALITY)) {
            int lastVq = (Integer) lastAppliedParams.get(VIDEO_QUALITY);
            if (lastVq == Constants.VideoQuality.VIDEO_QUALITY_1080P.value()) {
                mRecordSize = new Size(1920, 1080);
            } else if (lastVq == Constants.VideoQuality.VIDEO_QUALITY_4K.value()) {
                mRecordSize = new Size(3840, 2160);
            }
        }
        sessionParam.recordSize = mRecordSize;

        // videoMode becomes 1080 or 4000 for those two qualities. For any other quality it keeps
        // its previous value, unlike recordSize.
        int lastVq = (Integer) lastAppliedParams.get(VIDEO_QUALITY);
        if (lastVq == Constants.VideoQuality.VIDEO_QUALITY_1080P.value()) {
            sessionParam.videoMode = 1080;
            return;
        }
        if (lastVq == Constants.VideoQuality.VIDEO_QUALITY_4K.value()) {
            sessionParam.videoMode = 4000;
        }
    }
}
