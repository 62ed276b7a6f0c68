/*
 * Binder interface contract combined with RemoteServiceApi, adding no members.
 */
package com.android.vcamera.internal;

import android.os.IInterface;

public interface RemoteServiceInterface extends IInterface, RemoteServiceApi {
}
