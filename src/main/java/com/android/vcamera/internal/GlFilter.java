package com.android.vcamera.internal;

/**
 * Draws the camera frame as it is, without a colour table.
 */
public class GlFilter extends ExternalTextureProgram {
    public GlFilter() {
        super(TYPE_PLAIN);
    }
}
