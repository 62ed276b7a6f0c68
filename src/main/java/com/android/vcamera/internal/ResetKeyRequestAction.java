/*
 * Request action that writes 0 to CameraRequestKeys.sceneDetect on each builder it configures,
 * passing the given template to its superclass.
 */
package com.android.vcamera.internal;

public final class ResetKeyRequestAction extends RequestTemplate {
    public ResetKeyRequestAction(RequestTemplate cameraSessionPropertiesProxy) {
        super(cameraSessionPropertiesProxy);
    }

    @Override
    public final void configureRequest(RequestBuilder builder) {
        builder.set(CameraRequestKeys.sceneDetect, 0);
    }
}
