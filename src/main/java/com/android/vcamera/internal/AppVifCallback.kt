/*
 * Receives data frames and reference frames from a raw-data callback and pairs them through the
 * frame dispatcher's matcher. Each callback tries to match its frame against the other kind and
 * queues it if no partner is there yet. Both paths take the matcher's lock around this
 * match-or-queue step. Trace sections and a stats update wrap the data path.
 */
package com.android.vcamera.internal

class AppVifCallback(private val controller: CameraController?, private val vifCallbackProxy: VifCallbackProxy) : RawDataCallback {
    companion object {
        private const val TAG = "CameraController"
    }

    override fun onDataCallback(bundle: FrameBuffers) {
        // The value read here is discarded, but the `!!` throws a NullPointerException before any
        // logging or matching whenever controller is null.
        controller!!.lastCameraParam
        VCameraLog.logVerbose(TAG, "AppVifCallback dataCallback")
        CaptureTrace.beginSection("AppVifCallback dataCallback")
        CaptureStatsMonitor.getInstance().update()
        val timestamp = bundle.timestamp
        val dispatcher = vifCallbackProxy.frameDispatcher
        // Matching and queueing run as one step under the same lock that onReferenceFrame takes.
        // Otherwise a data frame and its reference frame on different threads could both fail to
        // match and both end up queued.
        synchronized(dispatcher.frameMatcher) {
            // Frames that cannot be matched yet are queued.
            if (!dispatcher.frameMatcher.matchDataFrame(bundle, timestamp)) {
                dispatcher.frameQueue.enqueueDataFrame(bundle)
            }
        }
        CaptureTrace.endSection("AppVifCallback dataCallback")
    }

    override fun onReferenceFrame(bufferInfoBundle: FrameBuffers) {
        VCameraLog.logVerbose("CameraModeProxyIml", "BaseFrame--- SDK Reference Frame dataCallback ")
        CaptureTrace.beginSection("BaseFrame--- Reference Frame dataCallback")
        VCameraLog.logVerbose(TAG, "BaseFrame--- Reference Frame dataCallback")
        val timestamp = bufferInfoBundle.timestamp
        val dispatcher = vifCallbackProxy.frameDispatcher
        synchronized(dispatcher.frameMatcher) {
            // This mirrors the data path: a reference frame with no queued data frame to pair with
            // is held in the reference queue until one arrives.
            if (!dispatcher.frameMatcher.matchReferenceFrame(bufferInfoBundle, timestamp)) {
                dispatcher.frameQueue.enqueueReferenceFrame(bufferInfoBundle)
            }
        }
        CaptureTrace.endSection("BaseFrame--- Reference Frame dataCallback")
    }
}
