/*
 * For each partial capture result, stores the result as the current metadata on the registered
 * callback's impl state. It then passes the result to that state's optional metadata proxy and to
 * its camera callback.
 */
package com.android.vcamera.internal

import android.hardware.camera2.CaptureResult

class MetadataCallbackForwarder(
    private val camera: CameraController?,
    private val mMetadataCallbackProxy: MetadataCallbackProxy
) : CaptureProgressObserver {
    override fun onCaptureProgressed(captureResult: CaptureResult) {
        // camera must not be null here, or the !! throws.
        val modeInfo = camera!!.lastCameraParam
        val listener = mMetadataCallbackProxy.controller.callback
        // When no callback is registered, the result is dropped.
        if (listener != null) {
            val state = listener.impl
            state.mCurrentMetadata = captureResult
            state.metadataCallbackProxy?.onMetadataPartial(captureResult)
            state.mVCameraCallback.onMetadataPartial(captureResult)
        }
    }
}
