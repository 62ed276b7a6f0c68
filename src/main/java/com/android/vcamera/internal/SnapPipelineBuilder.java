/*
 * Builds the SnapTask for one capture. It picks a task type from config.captureFormat and a
 * SnapController from the format, snapMode and boolean flags in the request's extended values,
 * then binds the controller to the config and the task. Only formats 2, 4, 8 and 16 are accepted;
 * any other value throws before a controller is chosen.
 */
package com.android.vcamera.internal;

import com.android.vcamera.util.Utils;

public final class SnapPipelineBuilder {
    /**
     * Format 16 accepts only 1 or 2 here and throws on anything else. For format 2, any value
     * other than 1 selects Vcf2RawSnapController.
     */
    public int snapMode = 1;
    public final CaptureState config = new CaptureState();

    public final SnapTask createSnapProcessor() {
        CaptureState config = this.config;
        int format = config.captureFormat;
        SnapTask task;
        // Task type by format: 2 gives RawVifSnapTask, 4 gives PlaceholderActivity, 8 gives
        // ImageProcessorDefault and 16 gives DefaultFrameStats.
        if (format == 2) {
            task = new RawVifSnapTask();
        } else if (format == 4) {
            task = new PlaceholderActivity();
        } else if (format == 8) {
            task = new ImageProcessorDefault();
        } else {
            if (format != 16) {
                throw new VCaptureException("capture format is not support, only support [app_raw_vif,app_yuv_vif,app_jpeg] ! ");
            }
            task = new DefaultFrameStats();
        }
        SnapController controller;
        if (format == 16) {
            int snapMode = this.snapMode;
            if (snapMode == 1) {
                // A flag counts only when it is present and true; an absent value counts as false.
                // The cast throws if the stored value is not a Boolean.
                Object value = config.vivoRequest.getVivoValue(VivoCaptureRequest.saveProrawBuffer);
                controller = value != null && ((Boolean) value).booleanValue() ? new TrackedBuilder() : new ThumbnailSnapController2();
            } else {
                if (snapMode != 2) {
                    throw new RuntimeException("snap type not support for vcf2.0, getSnapController failed!");
                }
                controller = new Vcf2RepeatingSnapController();
            }
        } else if (format == 2) {
            if (this.snapMode == 1) {
                // For format 2 in mode 1, the flags are checked in a fixed priority: save raw, raw
                // pipeline, save proraw, raw process, then raw extended. The first one set wins,
                // so with both pipeline and process set the result is RawPipelineSnapController.
                Object saveRaw = config.vivoRequest.getVivoValue(VivoCaptureRequest.saveRawBuffer);
                if (saveRaw != null && (Boolean) saveRaw) {
                    // With save raw set, the solution check in Utils chooses between the two
                    // raw-saving controllers.
                    controller = Utils.isSamsungSolution() ? new SolutionRawSaveSnapController() : new PhotoPipeline();
                } else {
                    Object pipelineMode = this.config.vivoRequest.getVivoValue(VivoCaptureRequest.rawPipelineMode);
                    if (pipelineMode != null && (Boolean) pipelineMode) {
                        controller = new RawPipelineSnapController();
                    } else {
                        Object saveProraw = this.config.vivoRequest.getVivoValue(VivoCaptureRequest.saveProrawBuffer);
                        if (saveProraw != null && (Boolean) saveProraw) {
                            controller = new ProrawSnapController();
                        } else {
                            Object processMode = this.config.vivoRequest.getVivoValue(VivoCaptureRequest.rawProcessMode);
                            if (processMode != null && (Boolean) processMode) {
                                controller = new RawProcessSnapController();
                            } else {
                                Object extendedMode = this.config.vivoRequest.getVivoValue(VivoCaptureRequest.rawExtendedMode);
                                controller = extendedMode != null && ((Boolean) extendedMode).booleanValue() ? new RawExtendedSnapController() : new RawVifSnapController();
                            }
                        }
                    }
                }
            } else {
                controller = new Vcf2RawSnapController();
            }
        } else if (format == 4) {
            Object saveRaw = config.vivoRequest.getVivoValue(VivoCaptureRequest.saveRawBuffer);
            controller = saveRaw != null && ((Boolean) saveRaw).booleanValue() ? new YuvRawCaptureController() : new YuvVifSnapController();
        } else {
            // Format 8 reads no flags and gets the base SnapController.
            controller = new SnapController();
        }
        task.controller = controller;
        VCameraLog.logCaptureWithId("Snap", this.config.timestamp, "snap.mController:" + task.controller);
        // bind receives the config and the task after the controller is attached. snapType is set
        // only after bind returns.
        task.controller.bind(this.config, task);
        task.snapType = this.snapMode;
        return task;
    }
}
