/*
 * Mutable holder of recording settings. It starts with no fps range, record state -1, and HDR and
 * front camera off.
 */
package com.android.vcamera.internal;

import android.util.Range;

public final class RecordingParams {
    public Range fpsRange;
    public int videoRecordState;
    public boolean videoHdrOn;
    public boolean isFront;

    public RecordingParams() {
        this.videoRecordState = -1;
        this.isFront = false;
        this.videoHdrOn = false;
    }

    @Override
    public final String toString() {
        // Body-track state is always shown as 0 and both EIS flags as false, whatever the fields
        // hold.
        return "RecordingParam [fpsRange: " + this.fpsRange + "mVideoRecordState: " + this.videoRecordState + "mBodyTrackState: 0" + "videoHdrOn: " + this.videoHdrOn + "isSupportQcomEis: " + false + "isVideoAdvancedEisOn: " + false + "isFront: " + this.isFront + " ]";
    }
}
