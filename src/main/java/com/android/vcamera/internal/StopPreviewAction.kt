/*
 * Stops preview when invoked, wrapped in a trace section. Under the proxy's lock, and only while a
 * session is active, it sends the camera mode's stop command to that mode's executor.
 */
package com.android.vcamera.internal

internal class StopPreviewAction(modeProxy: CameraModeProxy) {
    private val mode = modeProxy
    public operator fun invoke() {
        VCameraLog.logInternal("CameraModeProxyIml", "---stopPreview ")
        CaptureTrace.beginSection("---stopPreview", "needMemoryInfo")
        synchronized(mode.lock) {
            if (CameraModeProxy.isSessionActive()) {
                // Throws if modeSdk is null or is not a BaseCameraMode.
                val cameraMode = mode.modeSdk!! as BaseCameraMode
                VCameraLog.logDebug("BaseCameraMode", "stopPreview E")
                // Hand the stop work to the camera mode's executor
                val stopTask = cameraMode.requestBuilder
                // The command runs on the builder's executor, so it may still be running after the
                // lock is released and the trace section ends.
                stopTask.executor.execute(stopTask.command)
            }
        }
        CaptureTrace.endSection("---stopPreview")
    }
}
