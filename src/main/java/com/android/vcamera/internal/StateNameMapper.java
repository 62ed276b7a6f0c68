/*
 * Maps status codes 1 through 10 to their constant names, from STATUS_NEW to STATUS_EXCEPTIONAL,
 * for readable output.
 */
package com.android.vcamera.internal;

public abstract class StateNameMapper {

    public static String statusName(int statusSwitch) {
        switch (statusSwitch) {
            case 1:
                return "STATUS_NEW";
            case 2:
                return "STATUS_READY";
            case 3:
                return "STATUS_RUNNING";
            case 4:
                return "STATUS_WAITING";
            case 5:
                return "STATUS_CAN_DESTROYED";
            case 6:
                return "STATUS_RELEASE";
            case 7:
                return "STATUS_COMPLETE";
            case 8:
                return "STATUS_DESTROY";
            case 9:
                return "STATUS_CANCEL";
            case 10:
                return "STATUS_EXCEPTIONAL";
            // Any other code, including 0 and negatives, yields the four-character string "null",
            // not a null reference, so the result can be concatenated safely.
            default:
                return "null";
        }
    }
}
