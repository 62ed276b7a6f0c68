/*
 * Translates camera events into state changes and notifications on one VivoCameraImpl. Capture
 * events flip its capturing flag and, when a captureCallback is set, are forwarded as start,
 * completion, failure and image callbacks. Open and error events set isOpen and reach
 * mVCameraCallback. Preview is started from two points: onCameraOpened, once the render controller
 * is ready, and onSessionCreated, through the session controller. The remaining events are only
 * logged.
 */
package com.android.vcamera.internal

import android.hardware.camera2.CaptureResult

class VivoCameraCallback constructor(val vivoCamera: VivoCameraImpl) :
    CameraEventListener {
    /**
     * isOpen is cleared before onFailure runs, so the failure handler already sees the camera as
     * closed.
     */
    override fun onCameraError(errorCode: Int) {
        VCameraLog.logError(TAG, "onCameraError: $errorCode")
        vivoCamera.isOpen = false
        vivoCamera.mVCameraCallback.
            onFailure(errorCode, "onCameraError")
    }

    override fun onCameraOpen(timeStamp: Long) {
        VCameraLog.logVerbose(TAG, "onCameraOpen: $timeStamp")
    }

    override fun onCaptureStarted(frameId: Long, timestamp: Long) {
        VCameraLog.logDebug(TAG, "onCaptureStarted: $frameId")
        vivoCamera.captureCallback?.
                onCaptureStarted(timestamp)
    }

    override fun onCaptureCompleted(frameId: Long, totalCaptureResult: CaptureResult?) {
        VCameraLog.logInfo(TAG, "onCaptureCompleted: $frameId")
        // Completion, completion-abandon, failure and prepared-abandon all clear capturing, so any
        // ending of a capture frees the flag.
        vivoCamera.capturing = false
        vivoCamera.captureCallback?.
            onCaptureCompleted(frameId, totalCaptureResult)
    }

    /**
     * Unlike onCaptureCompleted, an abandoned result clears capturing but reaches no
     * captureCallback.
     */
    override fun onCaptureCompletedAbandon(totalCaptureResult: CaptureResult?) {
        VCameraLog.logInfo(TAG, "onCaptureCompletedAbandon: $totalCaptureResult")
        vivoCamera.capturing = false
    }

    override fun onReferenceFrameCallback(frameBuffer: FrameBuffers?) {
        VCameraLog.logInfo(TAG, "onReferenceFrameCallback: $frameBuffer")
    }

    override fun onCameraOpened(timeStamp: Long) {
        VCameraLog.logDebug(TAG, "onCameraOpened: $timeStamp")
        vivoCamera.isOpen = true
        // The isUserOpen flag is reset on every successful open.
        if (vivoCamera.isUserOpen) vivoCamera.isUserOpen = false
        vivoCamera.mVCameraCallback.let { cameraCallback ->
            cameraCallback.onOpened()
            // Preview starts here only when the render controller is ready; otherwise onOpened is
            // still delivered but no preview is requested.
            if (vivoCamera.isRenderControllerReady())
                vivoCamera.startPreviewIfReady()
        }
    }

    override fun onCaptureProgressed(totalCaptureResult: CaptureResult?) {
        VCameraLog.logDebug(TAG, "onCaptureProgressed: $totalCaptureResult")
    }

    override fun onVifImageCallback(frameBuffer: FrameBuffers?) {
        VCameraLog.logInfo(TAG, "onVifImageCallback: $frameBuffer")
        vivoCamera.captureCallback?.
            onCaptureImageCallback(frameBuffer)
    }

    override fun onCaptureFailed(frameId: Long) {
        VCameraLog.logWarning(TAG, "onCaptureFailed: $frameId")
        vivoCamera.capturing = false
        vivoCamera.captureCallback?.
            onCaptureFailed(frameId)
    }

    override fun onCapturePrepared(frameId: Long) {
        VCameraLog.logDebug(TAG, "onCapturePrepared: $frameId")
    }

    override fun onCapturePreparedAbandon(frameId: Long) {
        VCameraLog.logInfo(TAG, "onCapturePreparedAbandon: $frameId")
        vivoCamera.capturing = false
    }

    override fun onSessionCreated(timeStamp: Long) {
        VCameraLog.logInfo(TAG, "onSessionCreated: $timeStamp")
        // Each created session gets a freshly built preview request handed to the session
        // controller.
        vivoCamera.sessionController.startPreview(vivoCamera.buildPreviewRequest())
    }

    override fun onVcfCaptureProgressed(frameId: Long) {
        VCameraLog.logDebug(TAG, "onVcfCaptureProgressed: $frameId")
    }

    override fun onVcfCaptureUpdateInfo(frameId: Long) {
        VCameraLog.logInfo(TAG, "onVcfCaptureUpdateInfo: $frameId")
    }

    companion object {
        private const val TAG = "IVivoCameraImpl"
    }
}
