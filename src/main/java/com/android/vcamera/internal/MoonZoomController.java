/*
 * Applies zoom asynchronously: setZoom queues a ZoomRunnable on commandQueue, so the new value
 * takes effect when the queue runs it, not when setZoom is called.
 */
package com.android.vcamera.internal;

public final class MoonZoomController extends BaseZoomController {
	public MoonZoomController(CameraCharacteristicsInfo characteristicsInfo, CameraCommandExecutor executor) {
		super(characteristicsInfo, executor);

	}
	
	@Override
	public final void setZoom(final float zoomRatio, final boolean runCallback) {
		commandQueue.submit(
				new ZoomRunnable(() -> {
				    // Only half the requested ratio is stored and sent to the target; a ratio of
				    // 4.0 becomes 2.0. zoomCallback is read when the runnable runs and is skipped
				    // if it is null.
				    zoomValue = zoomRatio / 2f;
				    VCameraLog.logDebug("ArtMoonZoomController", "setZoom ZoomController value:" + zoomValue);
				    zoomTarget.updateZoom(zoomValue);
				    if (runCallback) {
				        PreviewFrameTask callback = zoomCallback;
				        if (callback != null) {
				            callback.run();
				        }
				    }
				}
		));
	}
}
