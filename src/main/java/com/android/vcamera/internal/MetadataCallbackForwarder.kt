package com.android.vcamera.internal

import android.hardware.camera2.CaptureResult

class MetadataCallbackForwarder(
    private val camera: CameraController?,
    private val mMetadataCallbackProxy: MetadataCallbackRelay
) : CaptureResultListener {
    override fun onCaptureProgressed(captureResult: CaptureResult) {
        // Throws if no camera was given.
        val modeInfo = camera!!.modeInfo
        val listener = mMetadataCallbackProxy.client.resultListener
        if (listener != null) {
            // Throws unless the client's listener is a StateResultListener.
            val state = (listener as StateResultListener).state
            // Stored before forwarding, so both callbacks can read this result as the latest.
            state.lastCaptureResult = captureResult
            state.metadataCallbackProxy?.onMetadataPartial(captureResult)
            state.vCameraCallback?.onMetadataPartial(captureResult)
        }
    }
}
