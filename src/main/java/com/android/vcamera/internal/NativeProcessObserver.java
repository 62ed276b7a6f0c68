package com.android.vcamera.internal;

import android.os.IInterface;

/**
 * Combines IInterface with SpNativeProcessObserver and declares no methods of its own.
 */
public interface NativeProcessObserver extends IInterface, SpNativeProcessObserver {
}
