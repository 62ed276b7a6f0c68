package com.android.vcamera.internal

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

object CoroutineYield {
    @JvmStatic
    suspend fun yieldNow(): Unit = suspendCoroutineUninterceptedOrReturn sc@{ continuation ->
        val context = continuation.context
        // Throws at once if the job is already cancelled, before any dispatch happens.
        JobChecks.ensureActive(context)
        // Without a dispatching interceptor there is nothing to yield to, so it returns without
        // suspending.
        val dispatched = continuation.intercepted() as? InterceptedContinuation ?: return@sc Unit
        if (dispatched.dispatcher.isDispatchNeeded(context)) {
            dispatched.dispatchYield(context, Unit)
        } else {
            // The marker records whether an unconfined dispatcher took over the yield.
            val yieldMarker = YieldMarker()
            dispatched.dispatchYield(context + yieldMarker, Unit)
            // Only the unconfined path can end without suspending, depending on what
            // yieldUndispatched reports.
            if (yieldMarker.unconfinedDispatch) {
                return@sc if (ContinuationHelpers.yieldUndispatched(dispatched)) COROUTINE_SUSPENDED else Unit
            }
        }
        COROUTINE_SUSPENDED
    }
}
