/*
 * Casts any object to TelephonyCallback, throwing ClassCastException when it is not one.
 */
package com.android.vcamera.internal;

import android.telephony.TelephonyCallback;

public final class TelephonyCallbackUtils {
    public static TelephonyCallback asTelephonyCallback(Object obj) {
        return (TelephonyCallback) obj;
    }
}
