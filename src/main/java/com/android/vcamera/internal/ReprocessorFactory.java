package com.android.vcamera.internal;

public abstract class ReprocessorFactory {
    public static BaseSessionManager createForType() {
        // Only threadCount 1 or 2 selects a strategy; any other value throws.
        int i = Timing.threadCount;
        if (i == 1) {
            return SharedConstants.sharedInstance;
        }
        if (i == 2) {
            return ReprocessStrategyB.SESSION_MANAGER;
        }
        throw new IllegalArgumentException("reprocessType not support!!!");
    }
}
