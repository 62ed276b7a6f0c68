package com.android.vcamera.internal;

/**
 * Holds the dummy reprocess task a dummy device reports to, set once at construction.
 */
public final class ParamHolder implements ConfigMarker {
    
    public final RefreshTask params;
    
    public ParamHolder(final RefreshTask params) {
        super();
        this.params = params;
    }
}
