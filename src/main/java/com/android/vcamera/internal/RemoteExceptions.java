/*
 * Logs an error under the given tag, then returns a RemoteException carrying a separate message
 * for the caller to throw.
 */
package com.android.vcamera.internal;

import android.os.RemoteException;

import com.vivo.vivo3rdalgoservice.debug.Log;

public abstract class RemoteExceptions {
	public static RemoteException createRemoteException(Log.Tag tag, String errorMessage, String exceptionMessage) {
		Log.e(tag, errorMessage);
		return new RemoteException(exceptionMessage);
	}
}
