package com.android.vcamera.internal;

import com.android.vcamera.third.api.FeatureParamMap;
import com.android.vcamera.third.param.constant.Constants;

import java.util.ArrayList;

/**
 * Runs the feature rules of the current mode in order. Each rule of mutexRule receives the map the
 * rule before it returned.
 */
public final class ParamProcessorChain {
    private final ArrayList<FeatureProcessor> processors = new ArrayList<>();

    /**
     * Every mode gets the zoom rule; the video modes also get the video rules.
     */
    public void setupForMode(String modeName) {
        processors.clear();
        processors.add(new ZoomParamHandler());
        if (Constants.CameraMode.VIDEO.value().equals(modeName)
                || Constants.CameraMode.STAGE_VIDEO.value().equals(modeName)) {
            processors.add(new FeatureParamMerger());
            processors.add(new EisAdditionConfigurer());
            processors.add(new HdrFeatureRule());
            processors.add(new VideoFpsAddition());
            processors.add(new FourKQualityProcessor());
        }
    }

    public FeatureParamMap mutexRule(FeatureParamMap current, FeatureParamMap update) {
        FeatureParamMap result = update;
        for (FeatureProcessor processor : processors) {
            result = processor.process(current, result);
        }
        return result;
    }

    public void applySession(SessionParam sessionParam, FeatureParamMap params) {
        for (FeatureProcessor processor : processors) {
            processor.onRelease(sessionParam, params);
        }
    }

    public void applyRequest(PreviewParam previewParam, FeatureParamMap params) {
        for (FeatureProcessor processor : processors) {
            processor.onStart(previewParam, params);
        }
    }

    public void applyFrame(CameraController controller, FeatureParamMap params) {
        for (FeatureProcessor processor : processors) {
            processor.onUpdate(controller, params);
        }
    }
}
