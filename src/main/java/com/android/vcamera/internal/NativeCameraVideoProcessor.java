/*
 * Routes each raw camera frame on one of two paths. When DeviceFlags is available, frames whose
 * reserved source is not an active flag are dropped; the rest have reserved rewritten to a routing
 * code from the effect, picture-in-picture, PBP-mode and dual-camera state, and then go to
 * BaseResource.onFrame. Otherwise frames go straight to the camera controller's preview callback,
 * or through the renderer and PreviewStats when effects or forwarding are enabled.
 */
package com.android.vcamera.internal;

import com.gardario.android.anywhere.AppSettings;

public class NativeCameraVideoProcessor extends BaseResource {
    private static final String TAG = "NativeCameraVideoRes";
    public NativeCameraVideoProcessor(ResourceOwner source) {
        super(source);
    }

    @Override
    public void onFrame(MediaPacket.RawFrame frame) {
        if (DeviceFlags.getInstance().isAvailable()) {
            boolean hasSourceFlag = DeviceFlags.getInstance().hasFlag(frame.reserved);
            if (!hasSourceFlag) {
                Logger4.error(TAG, "Source not in use for video composite. cur resource = " + frame.reserved + ", compositeType = " + DeviceFlags.getInstance().getFlags());
                return;
            }
            // The later checks overwrite the earlier ones. A dual-camera frame from camera 0 ends
            // as -2 even after an effect or PiP check has set -3.
            if (DeviceFlags.getInstance().isMultiFlag()) {
                if (EffectManager.getInstance().isAnyEnabled()) {
                    if (EffectManager.getInstance().isModuleEnabled("replace")) {
                        frame.reserved = -3;
                    } else {
                        frame.reserved = -3;
                    }
                }
                if (PbpModeManager.getInstance().getMode() != null
                        || PictureInPictureManager.getInstance().isPipEnabled()) {
                    frame.reserved = -3;
                }
                if (CameraController2.getInstance().isDualCamera) {
                    if (frame.cameraId == 0) {
                        frame.reserved = -2;
                    } else {
                        frame.reserved = -3;
                    }
                }
            } else {
                // With a single flag, reserved becomes -4 only when frame effects and the blur
                // module are both on; otherwise it stays unchanged.
                if (AppSettings.frameEffectsEnabled && EffectManager.getInstance().isModuleEnabled("blur")) {
                    frame.reserved = -4;
                }
            }
            super.onFrame(frame);
            return;
        }
        // With both effects and forwarding off, the buffer goes directly to the preview callback
        // and PreviewStats never sees it.
        if (!AppSettings.frameEffectsEnabled && !AppSettings.frameForwardingEnabled) {
            CameraController2.getInstance().onPreviewFrame(frame.inUseBuffer);
            return;
        }
        if (PreviewStats.getInstance().isRunning()) {
            // On Camera2, while no recording is requested, the frame is also sent to the renderer
            // before the stats step.
            if (CameraController2.getInstance().isCamera2() && !AppSettings.requestRecordStatus()) {
                FrameRenderManager.getInstance().sendDataToRender(frame);
            }
            // Once the current group has a non-zero first video decode time and DeviceInfo2 is
            // active, frames bypass PreviewStats. Otherwise that time is forced to 0 and the frame
            // is fed to PreviewStats.
            if (DeviceInfo2.getInstance().isActive() && LocalParseManager.getInstance().getCurrentGroup().firstVideoDecodedTime != 0L) {
                CameraController2.getInstance().onPreviewFrame(frame.inUseBuffer);
                return;
            }
            LocalParseManager.getInstance().getCurrentGroup().firstVideoDecodedTime = 0L;
            PreviewStats.getInstance().onFrame(frame);
        } else {
            // If PreviewStats is not running, the frame is only logged and goes nowhere.
            Logger4.error(TAG, "Native Frame Error: mFramePreProcessUtil is stopped.");
        }
    }
}
