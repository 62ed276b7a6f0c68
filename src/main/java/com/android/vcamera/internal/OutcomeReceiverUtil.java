/*
 * Casts any object to OutcomeReceiver. A null passes through as null, and any other type throws
 * ClassCastException.
 */
package com.android.vcamera.internal;

import android.os.OutcomeReceiver;

public final class OutcomeReceiverUtil {

    public static OutcomeReceiver asOutcomeReceiver(Object o) {
        return (OutcomeReceiver) o;
    }
}
