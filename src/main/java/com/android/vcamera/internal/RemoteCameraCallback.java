/*
 * Combines the Android IInterface contract with ProcessActivityObserver into one interface and
 * adds no methods of its own.
 */
package com.android.vcamera.internal;

import android.os.IInterface;

public interface RemoteCameraCallback extends IInterface, ProcessActivityObserver {
}
