/*
 * Runs as a callback that only logs an abort message for the algorithm session it was given, using
 * that session's log tag and tag.
 */
package com.android.vcamera.internal;

public final class AlgoReleaseCallback implements Callback2 {
    public final AlgoContext2 session;

    public AlgoReleaseCallback(AlgoContext2 algoSession) {
        this.session = algoSession;
    }

    @Override
    public final void execute() {
        AlgoContext2 session = this.session;
        VCameraLog.logCaptureWithId(session.getLogTag(), session.tag, "abort onAlgoReleaseComplete");
    }
}
