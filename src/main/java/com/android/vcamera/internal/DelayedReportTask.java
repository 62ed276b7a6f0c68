/*
 * Runnable that calls the owning manager's reportAngleTo with the flag and target config carried
 * by its MoveFinishAction.
 */
package com.android.vcamera.internal;

class DelayedReportTask implements Runnable {
    final MoveFinishAction finishAction;

    DelayedReportTask(MoveFinishAction finishAction) {
        this.finishAction = finishAction;
    }

    @Override
    public void run() {
        finishAction.owner.reportAngleTo(finishAction.reportAngle, finishAction.angleConfig);
    }
}
