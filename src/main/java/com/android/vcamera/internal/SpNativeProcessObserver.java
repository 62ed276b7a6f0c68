/*
 * Callback interface told with a native process record when a process starts or dies, alongside
 * descriptor and type constants.
 */
package com.android.vcamera.internal;

import com.sp.sdk.proc.SpNativeProcessRecord;

public interface SpNativeProcessObserver {
   String DESCRIPTOR = "com.vivo.common.SpNativeProcessObserver";
   int TYPE_START = 1;
   int TYPE_STOP = 2;

   void onProcessStarted(SpNativeProcessRecord process);
   void onProcessDied(SpNativeProcessRecord process);

}
