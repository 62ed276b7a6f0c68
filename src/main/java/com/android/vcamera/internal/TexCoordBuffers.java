/*
 * Picks one of four fixed texture-coordinate buffers from the current camera index, the
 * mirror-correction setting and the static display rotation that OrientationHelper updates. It
 * also records a separate current buffer that is either mirrored or default.
 */
package com.android.vcamera.internal;

import android.view.Surface;

import java.nio.FloatBuffer;

public class TexCoordBuffers {

    public static final FloatBuffer defaultBuffer = GlUtil.toFloatBuffer(GlUtil.TEXTURE_COORDS);

    public static final FloatBuffer mirroredBuffer = GlUtil.toFloatBuffer(GlUtil.TEXTURE_COORDS_ROT_1);
    public static final FloatBuffer rotatedBuffer = GlUtil.toFloatBuffer(GlUtil.TEXTURE_COORDS_ROT_5);

    public static final FloatBuffer rotatedMirroredBuffer = GlUtil.toFloatBuffer(GlUtil.TEXTURE_COORDS_ROT_3);

    /**
     * Lazily set: getCurrentBuffer falls back to the default buffer the first time it is read
     * before any selection.
     */
    private static FloatBuffer currentBuffer = null;

    public static FloatBuffer selectBuffer(boolean z) {
        int i = ChatSettingView.getCurrent_camera_index();
        // Front-active needs camera index 1 and mirror correction both on.
        boolean isFrontActive = 1 == i && PreviewStats.getInstance().isMirrorCorrection();
        boolean isLandscape = OrientationHelper.displayRotation == Surface.ROTATION_270;
        FloatBuffer result;
        boolean isMirrored = false;

        // Only index 1 can set mirrored, and only when mirror correction is off. For example, with
        // correction off, z false and portrait, this returns rotatedBuffer and records
        // mirroredBuffer as current.
        if (i == 1) {
            isMirrored = !isFrontActive;
            if (z) {
                result = isLandscape ? defaultBuffer : rotatedMirroredBuffer;
            } else {
                if (isLandscape) {
                    result = isFrontActive ? defaultBuffer : mirroredBuffer;
                } else {
                    result = isFrontActive ? rotatedMirroredBuffer : rotatedBuffer;
                }
            }
        } else {
            // Every other camera index ignores z and mirror correction: landscape gives
            // mirroredBuffer, anything else gives rotatedBuffer.
            result = isLandscape ? mirroredBuffer : rotatedBuffer;
        }
        // Side effect: each selection overwrites the shared current buffer.
        updateCurrentBuffer(isMirrored);
        return result;
    }

    public static FloatBuffer getCurrentBuffer() {
        FloatBuffer buffer = currentBuffer;
        if (buffer != null) {
            return buffer;
        }
        updateCurrentBuffer(false);
        return currentBuffer;
    }

    public static void updateCurrentBuffer(boolean mirrored) {
        currentBuffer = mirrored ? mirroredBuffer : defaultBuffer;
    }

}
