/*
 * Filters raw frames before they reach BaseResource. When DeviceFlags is available, frames whose
 * reserved value is not among the flags are logged and dropped, and in multi-flag mode reserved is
 * rewritten to -2 before forwarding. Otherwise frames never reach the base class and go only to
 * PreviewStats, if it is running.
 */
package com.android.vcamera.internal;

public class VideoCompositeResource extends BaseResource {
    public VideoCompositeResource(ResourceOwner target) {
        super(target);
    }

    @Override
    public void onFrame(MediaPacket.RawFrame frame) {
        if (DeviceFlags.getInstance().isAvailable()) {
            if (!DeviceFlags.getInstance().hasFlag(frame.reserved)) {
                Logger4.error("VideoResource", "Source not in use for video composite. cur resource = " + frame.reserved
                        + ", compositeType = " + DeviceFlags.getInstance().getFlags());
                return;
            }

            if (DeviceFlags.getInstance().isMultiFlag()) {
                frame.reserved = -2;
            }
            super.onFrame(frame);
        } else {
            if (PreviewStats.getInstance().isRunning()) {
                PreviewStats.getInstance().onFrame(frame);
            }
        }
    }
}
