/*
 * Collects the pieces of one capture and turns them into a frame object: build makes a
 * single-stream CameraFrame or a MultiCameraFrame and copies the shared fields, while
 * setCaptureResult also takes the timestamp from the request.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.TotalCaptureResult;

public final class CaptureInfo {
	public FrameBundle[] streams;
	public TotalCaptureResult captureResult;
	public CameraCharacteristics characteristics;
	public CameraTarget cameraTag;
	public String cameraId;
	public String cameraType;
	public long timestamp;
	public String cameraTagName;
	public int vifType;

	public final CameraFrame build() {
		CameraFrame frame;
		// Exactly one stream gives a plain CameraFrame; any other count, zero included, gives a
		// MultiCameraFrame holding the whole array.
		if (this.streams.length == 1) {
			frame = new CameraFrame(this.cameraTag);
			frame.captureData = this.streams[0];
		} else {
			MultiCameraFrame multiFrame = new MultiCameraFrame(this.cameraTag);
			multiFrame.captureDataArray = this.streams;
			frame = multiFrame;
		}

		frame.totalCaptureResult = this.captureResult;
		frame.cameraId = this.cameraId;
		frame.cameraType = this.cameraType;
		frame.cameraCharacteristics = this.characteristics;
		frame.cameraTag = this.cameraTagName;
		frame.frameTimestamp = this.timestamp;
		return frame;
	}

	public final void setCaptureResult(TotalCaptureResult result) {
		this.captureResult = result;
		Long requestTimestamp = (Long)result.getRequest().get(CameraRequestKeys.requestId);
		// Without a requestId in the request, the earlier timestamp stays.
		if (requestTimestamp != null) {
			this.timestamp = requestTimestamp;
		}

	}
}
