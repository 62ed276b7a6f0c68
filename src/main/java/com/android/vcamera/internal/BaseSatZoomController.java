package com.android.vcamera.internal;

import com.android.vcamera.mode.manager.ModeConfigure;

import java.util.ArrayList;

/**
 * Base for SAT zoom controllers that select the physical camera from the zoom value.
 */
public abstract class BaseSatZoomController implements CameraSession {
    /** camera used at zoom 1x and above */
	public final CameraCharacteristicsInfo defaultCamera;
    /** camera currently selected by the zoom value */
	public CameraCharacteristicsInfo currentCamera;

    public final CameraCommandExecutor zoomSettings;
	public abstract ArrayList getCameraIds();
	/**
	 * Reads the field on each call, so it reflects later setZoom changes.
	 */
	public final ValueProvider3 currentSupplier = () -> currentCamera;
	public BaseSatZoomController(final CameraCharacteristicsInfo defaultCamera, final CameraCommandExecutor zoomSettings_data) {
		super();
		this.defaultCamera = defaultCamera;
		this.currentCamera = defaultCamera;
		this.zoomSettings = zoomSettings_data;
	}

	public abstract String getName();

	public abstract ValueProvider3 getOutput();

	public ValueProvider3 getPreviewSource() {
		return null;
	}

	public ValueProvider3 getInitialState() {
		return Suppliers.ofConstant(Boolean.FALSE);
	}

	public boolean isSupported() {
		return false;
	}

	public void setEnabled(boolean enabled) {
		
	}

	/**
	 * Final and empty: subclasses cannot override it, and the factory is ignored.
	 */
	@Override
	public final void setCallback(ProcessorFactory processorfactory) {
	}

	public void reset() {}

	public void onDelay(final long value_millis, final boolean isCapturing) {

	}

	public void applyConfigure(final ModeConfigure previewConfig) {

	}

	@Override
	public void setZoom(final float value, final boolean needSubmit) {
        VCameraLog.logDebug("BaseSatZoomController", "setZoom value = " + value + " needSubmit " + needSubmit);
		// Below 1x the "Wide" lens is used, looked up with 1 when the default camera is
		// front-facing and 2 otherwise. 1.0 and above return to the default camera. needSubmit does not
		// affect the choice.
		if (value < 1.0f) {
				final String physical_id = AlgoServiceHolder.getCameraId(this.defaultCamera.isFrontFacing() ? 1 : 2, "Wide");
                this.currentCamera = AlgoServiceHolder.getCameraSpec(physical_id);
                VCameraLog.logDebug("BaseSatZoomController", "mCurrentPhysical id:" + physical_id);
			
		} else {
            this.currentCamera = this.defaultCamera;
		}
	}
	public void onConfigChanged(PipPreviewConfig mkrmonitorpreviewmodeconfig, Object value) {
		
	}
	/**
	 * Resolves the camera id for a lens name; unrecognized names fall back to "Master".
	 */
	public static String normalizeCameraName(String id) {
		// id must be non-null. Matching ignores case but returns the canonical form, e.g. "tele"
		// gives "Tele". Unknown names such as "Ultra" become "Master".
		String initName = "Master";
		if(!id.equalsIgnoreCase(initName)) {
			if(id.equalsIgnoreCase("Wide")) {
				initName = "Wide";
			}else if(id.equalsIgnoreCase("Tele")){
				initName = "Tele";
			}else if(id.equalsIgnoreCase("Tele5x")){
				initName = "Tele5x";
			}else if(id.equalsIgnoreCase("Tele4x")){
				initName = "Tele4x";
			}else if(id.equalsIgnoreCase("Tele2P5x")){
				initName = "Tele2P5x";
			}else if(id.equalsIgnoreCase("Tele3x")){
				initName = "Tele3x";
			}else if(id.equalsIgnoreCase("Tele3xLong")){
				initName = "Tele3xLong";
			}else if(id.equalsIgnoreCase("Tele3P5x")){
				initName = "Tele3P5x";
			}
		}
		// Always looked up with 2, whatever the facing.
		return AlgoServiceHolder.getCameraId(2, initName);
	}
}
