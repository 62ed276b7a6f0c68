/*
 * Waits the milliseconds held in the shared reference, then calls captureNow with the remaining
 * three arguments unchanged.
 */
package com.android.vcamera.internal

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay

suspend fun delayedCall(
   targetCamera: Ref.LongRef,
   captureParams: CameraModeProxy,
   zoomValue: CaptureParams?,
   aeConfig: ControlState?,
   afConfig: Boolean
) {
   delay(targetCamera.element);
   captureParams.captureNow(zoomValue, aeConfig, afConfig);
}
