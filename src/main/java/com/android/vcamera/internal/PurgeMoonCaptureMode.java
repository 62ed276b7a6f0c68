/*
 * Capture mode that keeps one flag from capture commands; the flag starts false and only
 * setCaptureCommand changes it. When the platform check passes and the flag is set, the preview
 * navigation surface and the preview surface are added to the request on top of the defaults.
 */
package com.android.vcamera.internal;

import com.android.vcamera.util.Utils;

/**
 * Special handling purge moon mode
 */
public final class PurgeMoonCaptureMode extends SamsungSettingsNode
{

    public Boolean previewNavigationEnabled;
    public final PreviewBuilder surfaceHost;

    public PurgeMoonCaptureMode(PreviewBuilder surfaceHost, VModeInfo artConfig,
            FieldSupplier requestBuilderProvider, CameraCommandExecutor zoomProvider, AfScanController focusDistance)
    {
        super(surfaceHost, artConfig, requestBuilderProvider, zoomProvider, focusDistance);
        this.previewNavigationEnabled = false;
        this.surfaceHost = surfaceHost;
    }

    @Override
    public final void setCaptureCommand(PipPreviewConfig param, Object value)
    {
        super.setCaptureCommand(param, value);
        if (param.name.equals("vcamsdk.capture.with.preview.navigation"))
        {
            // The value for this key must be a Boolean; any other type makes the cast throw
            // ClassCastException.
            previewNavigationEnabled = (Boolean) value;
        }
        VCameraLog.logDebug("PurgeMoonMode", " set capture command: " + param.name + " value: " + value);
    }

    @Override
    public final void addDefaultSurfaces(RequestTemplate template)
    {
        // Defaults are added first, so the two extra surfaces follow them, navigation before
        // preview.
        super.addDefaultSurfaces(template);
        VCameraLog.logDebug("PurgeMoonMode", " captureWithPreviewNavigation: " + previewNavigationEnabled);
        if (Utils.isSamsungSolution() && previewNavigationEnabled)
        {
            template.addSurface(surfaceHost.configure.getPreviewNavigationSurface());
            template.addSurface(surfaceHost.configure.getPreviewSurface());
        }
    }
}
