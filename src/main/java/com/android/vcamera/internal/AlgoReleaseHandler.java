/*
 * Callback for when algorithm release finishes: execute() only logs a destroy message, using the
 * engine's log tag and its tag field.
 */
package com.android.vcamera.internal;

public final class AlgoReleaseHandler implements Callback2 {

    public final AlgoContext2 engine;

    public AlgoReleaseHandler(AlgoContext2 engine) {
        this.engine = engine;
    }

    @Override
    public final void execute() {
        String logTag = this.engine.getLogTag();
        VCameraLog.logCaptureWithId(logTag, engine.tag, "destroy onAlgoReleaseComplete");
    }

}
