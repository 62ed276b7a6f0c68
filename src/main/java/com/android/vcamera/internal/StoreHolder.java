package com.android.vcamera.internal;

public final class StoreHolder {

    public final DataStore store;

    public StoreHolder() {
        // Fails fast if the shared value is missing.
        SharedConstants2.DEFAULT_LIVE_DATA.value.getClass();
        // Each holder creates its own DataStore instance.
        store = new DataStore();
    }
}
