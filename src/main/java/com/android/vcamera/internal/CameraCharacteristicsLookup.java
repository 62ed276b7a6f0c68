/*
 * Static lookups that return CameraCharacteristics from the CameraRegistry singleton's
 * characteristicsById, keyed either by an explicit id or by an id that AlgoServiceHolder resolves
 * from an index and a name.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CameraCharacteristics;

public abstract class CameraCharacteristicsLookup {
	public static CameraCharacteristics getCharacteristicsForCamera(int cameraIndex, String cameraName) {
		String cameraId = AlgoServiceHolder.getCameraId(cameraIndex,cameraName);
		CameraRegistry cameraManager = CameraRegistry.getInstance();
		// If the lookup yields null for this id, reading characteristics from it throws
		// NullPointerException.
		return ((CameraCharacteristicsInfo)cameraManager.characteristicsById.get(cameraId)).characteristics;
	}

	public static CameraCharacteristics getCharacteristics(String cameraId) {
		CameraRegistry cameraManager = CameraRegistry.getInstance();
		return ((CameraCharacteristicsInfo)cameraManager.characteristicsById.get(cameraId)).characteristics;
	}
}
