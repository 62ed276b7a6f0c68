/*
 * Appends a RemoteException's message to the caller's builder, changing it, then logs the whole
 * text as an error.
 */
package com.android.vcamera.internal;

import android.os.RemoteException;

import com.vivo.vivo3rdalgoservice.debug.Log;

public abstract class RemoteExceptionLogger
{
    public static void log(final RemoteException ex, final StringBuilder sb, final Log.Tag tag) {
        sb.append(ex.getMessage());
        Log.e(tag, sb.toString());
    }
}
