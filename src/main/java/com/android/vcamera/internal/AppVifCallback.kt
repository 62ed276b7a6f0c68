package com.android.vcamera.internal

class AppVifCallback(private val controller: CameraController?, private val vifCallbackProxy: VifCallbackProxy) : CameraSettings {
    companion object {
        private const val TAG = "CameraController"
    }

    override fun dataCallback(bundle: RepeatingRequest) {
        // Throws NullPointerException when no controller was given; the value read is discarded.
        controller!!.modeInfo
        Logger2.logVerbose(TAG, "AppVifCallback dataCallback")
        Tracer.begin("AppVifCallback dataCallback")
        CallbackMonitor.getInstance().onCallback()
        val timestamp = bundle.timestamp
        val dispatcher = vifCallbackProxy.frameDispatcher
        // Both callbacks lock the same matcher, so a match attempt and its fallback enqueue cannot
        // interleave with the other callback.
        synchronized(dispatcher.frameMatcher) {
            // Frames that cannot be matched yet are queued.
            if (!dispatcher.frameMatcher.matchDataFrame(bundle, timestamp)) {
                dispatcher.frameQueue.enqueueDataFrame(bundle)
            }
        }
        Tracer.end("AppVifCallback dataCallback")
    }

    override fun onReferenceFrame(bufferInfoBundle: RepeatingRequest) {
        Logger2.logVerbose("CameraModeProxyIml", "BaseFrame--- SDK Reference Frame dataCallback ")
        Tracer.begin("BaseFrame--- Reference Frame dataCallback")
        Logger2.logVerbose(TAG, "BaseFrame--- Reference Frame dataCallback")
        val timestamp = bufferInfoBundle.timestamp
        val dispatcher = vifCallbackProxy.frameDispatcher
        synchronized(dispatcher.frameMatcher) {
            // An unmatched reference frame waits in the queue for its data frame.
            if (!dispatcher.frameMatcher.matchReferenceFrame(bufferInfoBundle, timestamp)) {
                dispatcher.frameQueue.enqueueReferenceFrame(bufferInfoBundle)
            }
        }
        Tracer.end("BaseFrame--- Reference Frame dataCallback")
    }
}
