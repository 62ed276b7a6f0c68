/*
 * Serves as the doFinally hook for moves from subscribeMoveWithCallback: unless homing is in
 * progress, it posts a DelayedReportTask to the worker Handler 2000 ms later, and that task passes
 * reportAngle to reportAngleTo as the fine-tune flag.
 */
package com.android.vcamera.internal;

import io.reactivex.functions.Action;

class MoveFinishAction implements Action {
    final ZhiyunDeviceManager owner;
    final boolean reportAngle;
    final ZhiyunDeviceManager.ConfigValue angleConfig;

    MoveFinishAction(ZhiyunDeviceManager owner, boolean reportAngle, ZhiyunDeviceManager.ConfigValue angleConfig) {
        this.owner = owner;
        this.reportAngle = reportAngle;
        this.angleConfig = angleConfig;
    }

    @Override
    public void run() throws Exception {
        if (!owner.homingInProgress) {
            owner.workerHandler.postDelayed(new DelayedReportTask(this), 2000);
        }
    }
}
