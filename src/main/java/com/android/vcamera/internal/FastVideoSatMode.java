/*
 * Settings node for fast video in SAT mode that keeps a zoom controller informed of frame timing
 * and capture commands. It also points capture outputs at the surfaces of the physical cameras
 * that the controller currently reports. addDefaultSurfaces removes every known surface from the
 * template and then adds back only the surfaces of those cameras.
 */
package com.android.vcamera.internal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class FastVideoSatMode extends SamsungSettingsNode {
    /**
     * Supplies the current camera list and receives delay, config-change and reset notices from
     * this node.
     */
    public final BaseSatZoomController zoomController;

    public FastVideoSatMode(FastVideoSatMode2 processor, VModeInfo paramRef, FieldSupplier settings, BaseSatZoomController zoomController, CameraCommandExecutor commandExecutor, AfScanController listener) {
        super(processor, paramRef, settings, commandExecutor, listener);
        this.zoomController = zoomController;
    }

    @Override // com.android.vcamera.internal.SamsungSettingsNode
    public final void onFrameTimestamp(long timestamp) {
        // Timestamps reach onDelay with false, while request starts pass true.
        this.zoomController.onDelay(timestamp, false);
    }

    @Override
    public final void setCaptureCommand(PipPreviewConfig command, Object value) {
        VCameraLog.logDebug("FastVideoSatMode", " set capture command: " + command.name + " value: " + value);
        // The superclass applies the command first, and only then is the zoom controller told
        // about the change.
        super.setCaptureCommand(command, value);
        this.zoomController.onConfigChanged(command, value);
    }

    @Override
    public final void addDefaultSurfaces(RequestTemplate template) {
        ArrayList currentCameraTypes = this.zoomController.getCameraIds();
        ArrayList captureMasterPhysicalIds = new ArrayList(currentCameraTypes.size());
        // An empty camera list is treated as an error. throwRuntime reports it, and throw null
        // ends the branch with a NullPointerException if that call ever returns.
        if (currentCameraTypes.size() == 0) {
            VCameraLog.throwRuntime("sat capture camera type is null");
            throw null;
        }
        Iterator it = currentCameraTypes.iterator();
        while (it.hasNext()) {
            String currentCameraType = (String) it.next();
            VCameraLog.logDebug("BaseSatZoomController", " getCaptureMasterPhysicalIds currentCameraType: " + currentCameraType);
            // Camera type names are normalized into the ids used for the surface lookup below.
            captureMasterPhysicalIds.add(BaseSatZoomController.normalizeCameraName(currentCameraType));
        }
        // Clearing every known surface first leaves the template aimed only at the current
        // cameras' surfaces.
        template.removeTargets(this.params.getAllSurfaces());
        Iterator it2 = captureMasterPhysicalIds.iterator();
        while (it2.hasNext()) {
            String physicalId = (String) it2.next();
            VCameraLog.logDebug("FastVideoSatMode", "applyTargets physicalId: " + physicalId);
            List targetList = this.params.getSurfacesForPhysicalId(physicalId);
            template.outputSurfaces.addAll(targetList);
        }
    }

    @Override // com.android.vcamera.internal.SamsungSettingsNode
    public final void onFrameStart(long requestId) {
        this.zoomController.onDelay(requestId, true);
        // The reset follows onDelay, so the delay for this request is recorded before the
        // controller's state is cleared.
        this.zoomController.reset();
    }
}
