/*
 * Computes a crop rectangle centered on the sensor's active array. Its half-width and half-height
 * are half the array's width and height divided by the current zoom value. The active array size
 * is read once from the characteristics at construction. updateZoom and set both replace the zoom
 * used by later get calls.
 */
package com.android.vcamera.internal;

import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;

/**
 * Crop region centered on the sensor's active array and shrunk by the zoom value.
 */
public final class MicroCropRegion extends ProcessorHolder {
	public float zoomValue = 1.0f;
	public final String cameraType;
	public final Rect activeArraySize;

	public MicroCropRegion(CameraCharacteristicsInfo holder, String cameraType) {
		super(holder);
		this.activeArraySize = holder.characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);

		this.cameraType = cameraType;
	}

	@Override
	public final Rect get(){
		final Rect sensorArrayArea = activeArraySize;

		VCameraLog.logInfo("MicroCropRegion", "sensorArrayArea: " + sensorArrayArea
				+ " zoomValue: " + zoomValue + " cameraType: " + cameraType);

		// The center comes from width and height alone, so it is measured from the array's own
		// origin and does not use its left and top.
		final int centerX = sensorArrayArea.width() / 2;
		final int centerY = sensorArrayArea.height() / 2;
		// Example: a 4000x3000 array at zoom 2.0 gives center (2000,1500), deltas 1000 and 750,
		// and Rect(1000,750,3000,2250); at zoom 1.0 the rectangle spans the whole array size.
		final int deltaX = (int) (sensorArrayArea.width() * 0.5f / zoomValue);
		final int deltaY = (int) (sensorArrayArea.height() * 0.5f / zoomValue);

		VCameraLog.logInfo("MicroCropRegion", "get rect: xCenter: " + centerX
				+ " yCenter: " + centerY + " xDelta: " + deltaX
				+ " yDelta: " + deltaY);
		return new Rect(centerX - deltaX, centerY - deltaY,
				centerX + deltaX, centerY + deltaY);
	}

	@Override
	public final void updateZoom(Float newValue){
		// zoomValue is a primitive float, so a null argument throws NullPointerException while
		// unboxing.
		zoomValue = newValue;
	}

	@Override
	public final void set(Object value){
		// A value that is not a Float throws ClassCastException; a null value throws
		// NullPointerException while unboxing.
		zoomValue = (Float) value;
	}
}
