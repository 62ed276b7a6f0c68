/*
 * Under the proxy's lock, and only while a session is active, marks the proxy configured, applies
 * the preview parameters to modeSdk and submits the repeating request. All of this runs inside a
 * startPreview trace section.
 */
package com.android.vcamera.internal

class StartPreviewCoroutine(val previewSession: PreviewParam, val proxy: CameraModeProxy) {
    suspend fun invokeSuspend() {
        VCameraLog.logInternal("CameraModeProxyIml", "---startPreview $previewSession, mSessionReady = ${CameraModeProxy.isSessionActive()}")
        CaptureTrace.beginSection("startPreview", "needMemoryInfo")
        synchronized(proxy.lock) {
            if (CameraModeProxy.isSessionActive()) {
                proxy.markConfigured()
                ParamSetUtil.applyRequestParams(proxy.modeSdk, previewSession)
                VCameraLog.logInternal("CameraModeProxyIml", "---startPreview submit")
                proxy.modeSdk!!.cameraSettings.submitRepeatingCommand()
            }
        }
        CaptureTrace.endSection("startPreview")
    }
}
