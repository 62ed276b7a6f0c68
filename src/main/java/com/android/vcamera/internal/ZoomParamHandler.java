/*
 * Feature processor for the common zoom value: process ignores latestParams and returns a new map
 * built from custParams, and onRelease copies any zoom entry into the session's zoomRatio.
 */
package com.android.vcamera.internal;

import com.android.vcamera.third.api.FeatureParamMap;
import com.android.vcamera.third.api.VFeatures;

/**
 * process common_zoom
 */
public final class ZoomParamHandler implements FeatureProcessor {
    @Override
    public final FeatureParamMap process(FeatureParamMap latestParams, FeatureParamMap custParams) {
        return new FeatureParamMap(custParams);
    }

    @Override
    public final void onRelease(SessionParam param, FeatureParamMap customParams) {
        VFeatures.Key<Float> commonZoomKey = VFeatures.COMMON_ZOOM;
        // A map without the key leaves zoomRatio unchanged.
        if (customParams.containsKey(commonZoomKey)) {
            Float commonZoom = customParams.get(commonZoomKey);
            param.zoomRatio = commonZoom;
        }
    }
}
