package com.android.vcamera.internal;

import android.media.ImageReader;
import android.util.Size;
import android.view.Surface;

/**
 * Creates the reader that shares a preview output (preview reference): an ImageReader of the
 * surface's own size and format, wrapped so captures can claim its frames by timestamp.
 */
public final class SurfaceImageReaders {
    public static ReferenceImageReader createImageReader(Surface surface) {
        Size size = (Size) Reflect.invokeMethod("android.hardware.camera2.utils.SurfaceUtils", null, "getSurfaceSize", surface);
        int format = (Integer) Reflect.invokeMethod("android.hardware.camera2.utils.SurfaceUtils", null, "getSurfaceFormat", surface);
        ImageReader reader = ImageReader.newInstance(size.getWidth(), size.getHeight(), format, 2);
        return new ReferenceImageReader(reader);
    }
}
