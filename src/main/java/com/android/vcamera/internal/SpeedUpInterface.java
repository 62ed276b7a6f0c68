/*
 * Contract built on the com.sp.sdk caller and request records. It receives a request record,
 * answers whether a caller may proceed for a code, tag and value, and returns a uid list. It also
 * sends a command with Bundle extras that returns a long, and inherits SpServerConstants alongside
 * four request code constants.
 */
package com.android.vcamera.internal;

import android.os.Bundle;

import com.sp.sdk.SpCallerRecord;
import com.sp.sdk.speedup.SpeedUpRequestRecord;

public interface SpeedUpInterface extends SpServerConstants {
    public static final int REQUEST_CODE_6001 = 6001;
    public static final int REQUEST_CODE_6002 = 6002;
    public static final int REQUEST_CODE_6003 = 6003;
    public static final int REQUEST_CODE_6004 = 6004;

    void onSpeedUpRequest(SpeedUpRequestRecord speedUpRequestRecord);

    boolean isSpeedUpAllowed(SpCallerRecord spCallerRecord, int code, String tag, int value);

    int[] getUidList(SpCallerRecord spCallerRecord, int code, String tag);

    long sendSpeedUpCommand(SpCallerRecord spCallerRecord, String command, Bundle extras);
}
