/*
 * Declares a system state contract built on SpServerConstants: a lookup from a string and an int
 * to a state code, and report and update calls that take a camera device and a list of system
 * state records and return success as a boolean.
 */
package com.android.vcamera.internal;

import com.sp.sdk.SpSystemStateManager;

import java.util.List;

public interface SystemStateListener extends SpServerConstants {

    /**
     * Three consecutive codes, 5001, 5002 and 5003.
     */
    int CODE_FIRST = 0x1389;
    int CODE_SECOND = 0x138A;
    int CODE_THIRD = 0x138B;

    int getStateCode(String str, int i);

    boolean reportSystemState(String str, IVivoCameraDevice iVivoCameraDevice, List<SpSystemStateManager.SystemStateRecord> list);

    boolean updateSystemState(IVivoCameraDevice iVivoCameraDevice, List<SpSystemStateManager.SystemStateRecord> list);
}
