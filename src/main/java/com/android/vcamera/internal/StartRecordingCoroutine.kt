/*
 * Under the proxy's lock, and only while a session is active, applies the recording parameters
 * through applyPreviewParams and calls onSessionCreated on modeSdk, inside a startRecording trace
 * section.
 */
package com.android.vcamera.internal

class StartRecordingCoroutine(val recordRequest: RecordingParams, val proxy: CameraModeProxy) {
    suspend fun invokeSuspend() {
        VCameraLog.logInternal("CameraModeProxyIml", "---startRecording $recordRequest")
        CaptureTrace.beginSection("startRecording", "needMemoryInfo")
        synchronized(proxy.lock) {
            if (CameraModeProxy.isSessionActive()) {
                ParamSetUtil.applyPreviewParams(proxy.modeSdk, recordRequest)
                proxy.modeSdk!!.onSessionCreated()
            }
        }
        CaptureTrace.endSection("startRecording")
    }
}
