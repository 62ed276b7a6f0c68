/*
 * Configures one capture mode on top of CameraModeBase. It sets two beauty parameters on every
 * base request and reports a single physical output size.
 */
package com.android.vcamera.internal;

import android.os.Handler;
import android.util.Size;

import java.util.ArrayList;
import java.util.List;

public class CaptureConfigurator extends CameraModeBase {

    public CaptureConfigurator(CameraSession2 context, VModeInfo config, RequestTag zoomCapabilities, Handler stateCallback) {
        super(context, config, zoomCapabilities, stateCallback);
    }

    @Override
    public void customizeBaseRequest(RequestTemplate baseConfig) {
        baseConfig.setParameter(CameraRequestKeys.captureBeauty, Suppliers.ofConstant(2));
        baseConfig.setParameter(CameraRequestKeys.beautyAlgoType, Suppliers.ofConstant(1));
    }

    @Override
    public final List pickPhysicalSizes(Size outputSize, List availableSizes) {
        ArrayList outputSizes = new ArrayList();
        outputSizes.add(outputSize);
        return outputSizes;
    }
}
