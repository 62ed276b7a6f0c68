/*
 * Interface for delay scheduling: implementers supply scheduleResumeAfterDelay, and the default
 * delay and invokeOnTimeout build on it or on the main dispatcher.
 */
package com.android.vcamera.internal

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

interface Delay {
    @Deprecated(
        level = DeprecationLevel.ERROR,
        message = "Deprecated without replacement as an internal method never intended for public use"
    )
    suspend fun delay(timeMillis: Long) {
        // Zero or negative waits, such as delay(0) or delay(-5), return at once without
        // suspending.
        if (timeMillis <= 0) {
            return
        }
        // The implementer must resume this continuation after timeMillis; the coroutine stays
        // cancellable while waiting.
        suspendCancellableCoroutine<Unit> {
            scheduleResumeAfterDelay(timeMillis, it)
        }
    }

    fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>)

    /**
     * The default forwards all three arguments to the main dispatcher and returns its Releasable3
     * handle.
     */
    fun invokeOnTimeout(timeMillis: Long, block: Runnable, context: CoroutineContext): Releasable3 {
        return MainDispatcherHolder.getMainDispatcher().invokeOnTimeout(timeMillis, block, context)
    }
}
