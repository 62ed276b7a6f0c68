package com.android.vcamera.internal;

import android.util.Size;
import android.view.Surface;

/**
 * What the Camera2 preview opens with: camera output format, size, rotation, HDR mode and the
 * two target surfaces (preview and record). A plain holder; the native capture presenter fills
 * it from its VideoConfig and Camera2HdrPreview reads it when it opens.
 */
public class PreviewConfig {
    public int format;
    public Size size;
    public int rotation;
    public boolean enabled;
    public String hdrMode;
    public Surface previewSurface;
    public Surface recordSurface;
}
