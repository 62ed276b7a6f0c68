/*
 * Suspends the calling coroutine once by sending its continuation back through its own dispatcher
 * as a yield, so other queued work can run first. A continuation that is not a
 * DispatchedContinuation resumes at once without suspending.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.android.vcamera.internal

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.YieldContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.internal.DispatchedContinuation
import kotlinx.coroutines.internal.yieldUndispatched

object CoroutineYield {
    @JvmStatic
    suspend fun yieldNow(): Unit = suspendCoroutineUninterceptedOrReturn sc@{ continuation ->
        val context = continuation.context
        // Throws at once if the coroutine's job is already cancelled, before any dispatch.
        context.ensureActive()
        val dispatched = continuation.intercepted() as? DispatchedContinuation<Unit> ?: return@sc Unit
        if (dispatched.dispatcher.isDispatchNeeded(context)) {
            dispatched.dispatchYield(context, Unit)
        } else {
            // The marker records whether an unconfined dispatcher took over the yield.
            val yieldMarker = YieldContext()
            dispatched.dispatchYield(context + yieldMarker, Unit)
            // yieldUndispatched decides whether to suspend for an unconfined dispatcher.
            if (yieldMarker.dispatcherWasUnconfined) {
                return@sc if (dispatched.yieldUndispatched()) COROUTINE_SUSPENDED else Unit
            }
        }
        COROUTINE_SUSPENDED
    }
}
