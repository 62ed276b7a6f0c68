/*
 * Combines Android's binder IInterface with RemoteObserver and adds no methods of its own.
 */
package com.android.vcamera.internal;

import android.os.IInterface;

public interface MiscObserver extends IInterface, RemoteObserver {}
