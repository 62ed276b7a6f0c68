/*
 * Routes raw frames from an external camera source either into the base resource's composite
 * pipeline or straight to the preview renderer. When device flags are available, only frames whose
 * reserved value is an enabled flag pass, and with several flags reserved is rewritten to -2.
 * Otherwise, frames are dropped in remote mode without local preview, or while the device is
 * active and a video was decoded or a picture is being sent. The remaining frames feed the preview
 * stats and are rendered only when both debug settings are off.
 */
package com.android.vcamera.internal;

import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.GlobalConstant;

public class ThirdPartyCameraResource extends BaseResource {

    protected static final String TAG = "ThirdPartyCameraResource";

    public ThirdPartyCameraResource(ResourceOwner owner) {
        super(owner);
    }

    @Override
    public void onFrame(MediaPacket.RawFrame frame) {
        releaseIfNeeded(frame);
        if (DeviceFlags.getInstance().isAvailable()) {
            if (!DeviceFlags.getInstance().hasFlag(frame.reserved)) {
                Logger3.error(TAG, "Source not in use for video composite. cur resource = " +
                        frame.reserved + ", compositeType = " + DeviceFlags.getInstance().getFlags());
                return;
            }
            if (DeviceFlags.getInstance().isMultiFlag()) {
                frame.reserved = -2;
            }
            super.onFrame(frame);
        } else {
            if (AppSettings.remoteMode && !AppSettings.localPreviewEnabled) {
                return;
            }
            if (DeviceInfo2.getInstance().isActive()
                    && (LocalParseManager.getInstance().getCurrentGroup().firstVideoDecodedTime != 0 || PictureDataHelper.getInstance().isSending())) {
                return;
            }
            // Reset for every frame that reaches this point.
            LocalParseManager.getInstance().getCurrentGroup().firstVideoDecodedTime = 0;
            if (PreviewStats.getInstance().isRunning()) {
                PreviewStats.getInstance().onFrame(frame);
            }
            if (!ChatSettingView.crashCatchEnabled && ChatSettingView.logLevel == 0) {
                FrameRenderManager.getInstance().sendDataToRender(frame);
            }
        }
    }

    private void releaseIfNeeded(MediaPacket.RawFrame frame) {
        // Runs once: the flag is cleared, so only the first frame seen while stats are running
        // produces a thumbnail.
        if (GlobalConstant.pendingFirstFrame && PreviewStats.getInstance().isRunning()) {
            GlobalConstant.pendingFirstFrame = false;
            PreviewStats.getInstance().createExternalThumbnail(frame);
        }
    }
}
