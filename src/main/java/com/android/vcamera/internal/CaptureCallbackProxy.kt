package com.android.vcamera.internal

import android.hardware.camera2.CaptureResult

/**
 * Capture listener given to the mode for each capture; its events go to the controller's listener.
 */
class CaptureCallbackProxy(@JvmField val controller: CameraController) : CaptureListener {
    override fun onCaptureStarted(frameId: Long, timestamp: Long) {
        controller.deviceHelper.onCaptureStarted(frameId, timestamp)
    }

    override fun onCaptureCompleted(frameId: Long, result: CaptureResult?) {
        CameraModeProxy.onCaptureFinished()
        controller.deviceHelper.onCaptureCompleted(frameId, result)
    }

    override fun onCaptureFailed(frameId: Long) {
        CameraModeProxy.onCaptureFinished()
        controller.deviceHelper.onCaptureFailed(frameId)
    }
}
