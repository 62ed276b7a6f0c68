package com.android.vcamera.internal

/**
 * Pairs the VIF data frames with their reference frames by timestamp and hands each pair to the
 * controller's listener.
 */
class VifCallbackProxy(@JvmField val controller: CameraController) {
    @JvmField
    val frameDispatcher = VifFrameDispatcher(controller)
}

class VifFrameDispatcher(controller: CameraController) {
    @JvmField
    val frameQueue = VifFrameQueue()

    @JvmField
    val frameMatcher = VifFrameMatcher(frameQueue, controller)
}

/**
 * Frames still waiting for their partner.
 */
class VifFrameQueue {
    @JvmField
    val dataFrames = ArrayList<FrameBuffers>()

    @JvmField
    val referenceFrames = ArrayList<FrameBuffers>()

    fun enqueueDataFrame(frame: FrameBuffers) {
        dataFrames.add(frame)
    }

    fun enqueueReferenceFrame(frame: FrameBuffers) {
        referenceFrames.add(frame)
    }
}

class VifFrameMatcher(private val queue: VifFrameQueue, private val controller: CameraController) {
    /**
     * True when the reference frame of this data frame already arrived; the pair is then handed
     * on.
     */
    fun matchDataFrame(frame: FrameBuffers, timestamp: Long): Boolean {
        val reference = queue.referenceFrames.firstOrNull { it.timestamp == timestamp } ?: return false
        queue.referenceFrames.remove(reference)
        deliver(frame, reference)
        return true
    }

    fun matchReferenceFrame(reference: FrameBuffers, timestamp: Long): Boolean {
        val frame = queue.dataFrames.firstOrNull { it.timestamp == timestamp } ?: return false
        queue.dataFrames.remove(frame)
        deliver(frame, reference)
        return true
    }

    private fun deliver(frame: FrameBuffers, reference: FrameBuffers) {
        val listener = controller.deviceHelper.callback
        listener.onReferenceFrameCallback(reference)
        listener.onVifImageCallback(frame)
    }
}
