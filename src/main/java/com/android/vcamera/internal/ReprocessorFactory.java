package com.android.vcamera.internal;

public abstract class ReprocessorFactory {
    public static Reprocessor createForType() {
        // Only threadCount 1 or 2 selects a strategy; any other value throws.
        int i = ReprocessConfig.threadCount;
        if (i == 1) {
            return ReprocessStrategyA.INSTANCE;
        }
        if (i == 2) {
            return ReprocessStrategyB.INSTANCE;
        }
        throw new IllegalArgumentException("reprocessType not support!!!");
    }
}
