package com.android.vcamera.internal;

/**
 * Holds one CaptureParams reference, set once at construction.
 */
public final class ParamHolder implements ConfigMarker {
    
    public final CaptureParams params;
    
    public ParamHolder(final CaptureParams params) {
        super();
        this.params = params;
    }
}
