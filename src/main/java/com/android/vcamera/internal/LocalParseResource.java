/*
 * Routes each raw frame to one handler. When device flags are available, a frame whose reserved
 * value is not among the active flags is logged and dropped. In multi-flag mode, reserved is set
 * to -2 before the superclass handles the frame. Otherwise, while preview stats are running,
 * frames go to PreviewStats, which first passes them to processLocalFile when the screen recorder
 * is capturing. With neither available, the frame is logged and dropped.
 */
package com.android.vcamera.internal;

import com.gardario.android.anywhere.screenRecord.TVUScreenRecorderService;

public class LocalParseResource extends BaseResource {

    private static final String TAG = "LocalParseResource";

    public LocalParseResource(ResourceOwner listener) {
        super(listener);
    }

    @Override
    public void onFrame(MediaPacket.RawFrame frame) {
        if (DeviceFlags.getInstance().isAvailable()) {
            if (!DeviceFlags.getInstance().hasFlag(frame.reserved)) {
                Logger4.error(TAG, "Source not in use for video composite. cur resource = " + frame.reserved
                        + ", compositeType = " + DeviceFlags.getInstance().getFlags());
                return;
            }
            if (DeviceFlags.getInstance().isMultiFlag()) {
                frame.reserved = -2;
            }
            super.onFrame(frame);
        } else if (PreviewStats.getInstance().isRunning()) {
            if (TVUScreenRecorderService.isCapturing()) {
                PreviewStats.getInstance().processLocalFile(frame);
            }
            PreviewStats.getInstance().onFrame(frame);
        } else {
            Logger4.error(TAG, "onParseDataReceived Frame Error: mFramePreProcessUtil is null.");
        }
    }

}
