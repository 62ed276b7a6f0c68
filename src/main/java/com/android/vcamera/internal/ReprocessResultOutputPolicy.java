/*
 * Prunes a queue of reprocess frames using capture-result keys. A frame is released and removed
 * when its mode flags carry either checked bit and both entries of its valid-frame info are
 * non-zero; every other frame stays queued.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureResult;

import java.util.Iterator;

public abstract class ReprocessResultOutputPolicy {

    /**
     * Removal goes through the iterator, so the queue can be changed safely during the walk. A
     * null validFrameInfo on any checked frame ends the whole scan and leaves later frames
     * untouched.
     */
    public static void filterValidFrames(PendingQueueHolder queueHolder) {
        Iterator iterator = queueHolder.queue.iterator();
        while (iterator.hasNext()) {
            ReprocessFrame reprocessFrame = (ReprocessFrame)iterator.next();
            CaptureResult captureResult = reprocessFrame.cameraFrame.getCaptureResult();

            Long modeEx = (Long)reprocessFrame.cameraFrame.getCaptureResult().get(VivoCaptureResultKeys.currentModeEx);
            // Only frames with bit 0x1000000 or bit 0x4 set in the mode flags are checked
            if (modeEx != null && ((modeEx & 0x1000000L) != 0L || (modeEx & 0x4L) != 0L)) {
                Integer[] validFrameInfo = (Integer[])captureResult.get(VivoCaptureResultKeys.validFrameInfo);
                if (validFrameInfo == null) {
                    VCameraLog.logDebug("ReprocessResultOutputPolicy", "validFrameInfo array is null, so return");
                    return;
                }

                // Frames stay pending until both valid-frame entries are non-zero
                if(validFrameInfo[0] == 0 || validFrameInfo[1] == 0) {
                    continue;
                }
                // The frame is released before it is removed from the queue.
                reprocessFrame.release();
                iterator.remove();
            }
        }
    }
}
