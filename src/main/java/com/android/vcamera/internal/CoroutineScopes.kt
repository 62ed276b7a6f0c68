/*
 * Small helpers for building, cancelling and inspecting coroutine scopes. Cancellation goes
 * through the scope's Job, so scopes without one are handled separately.
 */
package com.android.vcamera.internal

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

/**
 * Reuses the context as is when it already has a Job, otherwise adds a fresh Job. This means
 * cancelWithException always works on the result.
 */
@JvmName("createCoroutineScope")
fun CoroutineContext.createScope(): CoroutineScope = CoroutineScope(
    if (this[Job] != null) this else this + Job()
)

/**
 * SupervisorJob keeps one failing child from cancelling its siblings or the scope; coroutines run
 * on the Android main thread.
 */
fun createMainScope(): CoroutineScope = CoroutineScope(
    SupervisorJob() + Dispatchers.Main
)

fun CoroutineScope.cancelWithMessage(message: String, cause: Throwable? = null) {
    cancelWithException(CancellationException(message, cause))
}

/**
 * Throws IllegalStateException via error when the scope has no Job, for example one built with
 * plus from a Job-less context.
 */
fun CoroutineScope.cancelWithException(cause: CancellationException? = null) {
    coroutineContext[Job]?.cancel(cause)
        ?: error("Scope cannot be cancelled because it does not have a job: $this")
}

suspend fun <R> coroutineScope(
    block: suspend CoroutineScope.() -> R
): R = kotlinx.coroutines.coroutineScope(block)

suspend inline fun currentContext(): CoroutineContext = coroutineContext

/**
 * Only the children are cancelled; the scope's own Job stays active for new launches. Does nothing
 * when there is no Job.
 */
fun CoroutineScope.cancelChildren() {
    coroutineContext[Job]?.children?.forEach { it.cancel() }
}

// A scope without a Job counts as active.
val CoroutineScope.isScopeActive: Boolean
    get() = coroutineContext[Job]?.isActive ?: true

// Combines the contexts as they are; no Job is added.
operator fun CoroutineScope.plus(context: CoroutineContext): CoroutineScope {
    val combined = this.coroutineContext + context
    return object : CoroutineScope {
        override val coroutineContext: CoroutineContext = combined
    }
}
