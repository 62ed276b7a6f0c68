package com.android.vcamera.internal;

import android.content.Context;

/**
 * Builds the detectors the recorder runs on its preview frames.
 */
public abstract class BaseDetectorApiFactory {

    public abstract SettingsHelper createBarcodeDetectApi(Context context);

    public abstract SettingsHelper createFaceDetectApi(Context context);
}
