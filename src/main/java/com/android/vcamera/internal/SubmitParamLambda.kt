package com.android.vcamera.internal

inline fun submitParamLambda(key: ParamHolder?, value: Any?, controller: CameraController) {
    // A null key throws here, before the lock is taken.
    Logger2.logDebug("CameraModeProxyIml", "---submitParam, [${key!!.name} = $value]")
    synchronized(CameraController.getLock(controller)) {
        // With no active session the value is dropped.
        if (CameraController.isSessionActive()) {
            if (!CameraController.isConfigured(controller)) {
                Logger2.logDebug("CameraModeProxyIml", "preview not ready, can not submit param, key: ${key.name}, value: ${value}")
                // Returns from submitParamLambda itself and releases the lock.
                return
            }
            val modeSdk = CameraController.getModeSdk(controller)!!
            with(modeSdk.cameraSettings) {
                // The value is staged first, then the repeating request is resubmitted with it.
                scheduleRepeatingCommand(key, value)
                submitRepeatingCommand()
            }
        }
    }
}
