package com.android.vcamera.internal

internal class StopPreviewAction(modeProxy: CameraController) {
    private val mode = modeProxy
    public operator fun invoke() {
        Logger2.logInternal("CameraModeProxyIml", "---stopPreview ")
        DeviceFlags.beginTrace("---stopPreview", "needMemoryInfo")
        // The stop only runs later on the executor, so invoke returns before preview has stopped.
        synchronized(mode.lock) {
            if (CameraController.sessionActive) {
                // Throws if modeSdk is null or not a BaseCameraMode.
                val cameraMode = mode.modeSdk!! as BaseCameraMode
                Logger2.log("BaseCameraMode", "stopPreview E")
                // Hand the stop work to the camera mode's executor
                val stopTask = cameraMode.stopPreviewTask
                stopTask.executor.execute(stopTask.runnable)
            }
        }
        DeviceFlags.endTrace("---stopPreview")
    }
}
