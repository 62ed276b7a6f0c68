/*
 * Returns one of two shared session manager objects chosen by Timing.threadCount: 1 or 2, and any
 * other value throws IllegalArgumentException.
 */
package com.android.vcamera.internal;

public abstract class ReprocessorFactory {
    public static BaseSessionManager createForType() {
        int reprocessType = Timing.threadCount;
        if (reprocessType == 1) {
            return SharedConstants.sharedInstance;
        }
        if (reprocessType == 2) {
            return ReprocessStrategyB.SESSION_MANAGER;
        }
        throw new IllegalArgumentException("reprocessType not support!!!");
    }
}
