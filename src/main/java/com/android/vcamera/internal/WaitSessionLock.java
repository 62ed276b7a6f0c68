/*
 * Holds a gate that starts open. closeGate logs and closes it, and reopening is left to code using
 * gate.
 */
package com.android.vcamera.internal;

import android.os.ConditionVariable;

public final class WaitSessionLock {
    public final ConditionVariable gate = new ConditionVariable(true);

    public final void closeGate() {
        VCameraLog.logDebug("WaitCreateSessionLock", "close");
        this.gate.close();
    }
}
