package com.android.vcamera.internal;

import com.android.vcamera.third.api.FeatureParamMap;

/**
 * One rule of the feature parameters. process adjusts an update against the current parameters
 * and returns the map to apply; onRelease writes the session parameters, onStart the preview
 * request values and onUpdate the values changed while the session runs.
 */
public interface FeatureProcessor {
    FeatureParamMap process(FeatureParamMap current, FeatureParamMap update);

    void onRelease(SessionParam sessionParam, FeatureParamMap params);

    default void onStart(PreviewParam previewParam, FeatureParamMap params) {
    }

    default void onUpdate(CameraController controller, FeatureParamMap params) {
    }
}
