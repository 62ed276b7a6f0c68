package com.android.vcamera.internal;

import android.app.Application;

/**
 * A strategy slot of SuperSdk. It needs nothing beyond the default strategy's context, so it
 * initializes at once and never asks for asynchronous initialization.
 */
public class StrategyInitializer extends BaseInitializer {
    @Override
    public int initialize(boolean vivoSps, Application application) throws IllegalArgumentException {
        initialized = true;
        return 0;
    }

    @Override
    public boolean isSupported() {
        return false;
    }
}
