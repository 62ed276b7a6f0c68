/*
 * Metadata callback whose onMetadataPartial ignores every partial CaptureResult.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureResult;

import com.android.vcamera.third.api.IVivoCamera;

public final class NoOpMetadataCallbackProxy implements IVivoCamera.MetadataCallbackProxy {

    @Override
    public final void onMetadataPartial(CaptureResult metadata) {
    }
}
