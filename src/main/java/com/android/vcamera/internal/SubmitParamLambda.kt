/*
 * Applies one preview parameter as a repeating camera command under the controller's lock, but
 * only when the session is active and configured.
 */
package com.android.vcamera.internal

inline fun submitParamLambda(key: PipPreviewConfig?, value: Any?, controller: CameraModeProxy) {
    // The `!!` throws a NullPointerException for a null key before the lock is taken.
    VCameraLog.logDebug("CameraModeProxyIml", "---submitParam, [${key!!.name} = $value]")
    synchronized(controller.lock) {
        // If the session is inactive, nothing is submitted and nothing is logged.
        if (CameraModeProxy.isSessionActive()) {
            if (!controller.sessionConfigured) {
                VCameraLog.logDebug("CameraModeProxyIml", "preview not ready, can not submit param, key: ${key.name}, value: ${value}")
                // Because the function is inline, this return exits submitParamLambda and releases
                // the lock.
                return
            }
            val modeSdk = controller.modeSdk!!
            with(modeSdk.cameraSettings) {
                // The parameter is first scheduled and then submitted, so that the repeating
                // command carries the new value.
                scheduleRepeatingCommand(key, value)
                submitRepeatingCommand()
            }
        }
    }
}
