/*
 * Maps an int trigger state to a display name: 1 and 2 get names, and any other value gets the
 * literal string "null".
 */
package com.android.vcamera.internal;

/**
 * Names of trigger states.
 */
public abstract class AfTriggerState {
    public static String getName(int afTriggerState) {
        switch (afTriggerState) {
            case 1:
                return "WAITING_FOR_TRIGGER";
            case 2:
                return "TRIGGERED";
            default:
                return "null";
        }
    }
}
