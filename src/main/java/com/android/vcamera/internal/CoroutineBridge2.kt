/*
 * Starts suspend lambdas directly on the calling thread by invoking them as plain functions that
 * take a continuation as their last argument. The start helpers resume the completion with the
 * value that comes back or the exception that is thrown, and a COROUTINE_SUSPENDED return leaves
 * resumption to the lambda. The WithContext variants install the completion's thread context
 * around the call and always restore it. The runAndAwait helpers instead use the coroutine itself
 * as the continuation and pass the immediate result to makeCompletingOnce.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package com.android.vcamera.internal

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.AbstractCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

public fun <T> (suspend () -> T).startCoroutineWithContext(completion: Continuation<T>) {
    // The continuation returned by the debug probe is the one that is invoked and resumed from
    // here on.
    val actualCompletion = probeCoroutineCreated(completion)
    val value: Any? = try {
        val context = completion.context
        // The old value must be handed back to restoreThreadContext; the finally does this even
        // when the lambda throws.
        val oldValue = updateThreadContext(context, null)
        try {
            (this as Function1<Continuation<T>, Any?>).invoke(actualCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        // An exception thrown before the first suspension goes to the completion instead of the
        // caller, and the return stops it from being resumed a second time.
        actualCompletion.resumeWithException(e)
        return
    }
    // A suspended lambda resumes the completion itself later, so resuming it here as well would
    // resume it twice.
    if (value !== COROUTINE_SUSPENDED) actualCompletion.resume(value as T)
}

/**
 * Same as startCoroutineWithContext, but the receiver is passed as the first argument.
 */
public fun <R, T> (suspend (R) -> T).startCoroutineWithReceiverAndContext(receiver: R, completion: Continuation<T>) {
    val actualCompletion = probeCoroutineCreated(completion)
    val value: Any? = try {
        val context = completion.context
        val oldValue = updateThreadContext(context, null)
        try {
            (this as Function2<R, Continuation<T>, Any?>).invoke(receiver, actualCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        actualCompletion.resumeWithException(e)
        return
    }
    if (value !== COROUTINE_SUSPENDED) actualCompletion.resume(value as T)
}

/**
 * Like startCoroutineWithContext, but the lambda runs in whatever thread context is already
 * current.
 */
public fun <T> (suspend () -> T).startCoroutineUnchecked(completion: Continuation<T>) {
    val actualCompletion = probeCoroutineCreated(completion)
    val value: Any? = try {
        (this as Function1<Continuation<T>, Any?>).invoke(actualCompletion)
    } catch (e: Throwable) {
        actualCompletion.resumeWithException(e)
        return
    }
    if (value !== COROUTINE_SUSPENDED) actualCompletion.resume(value as T)
}

public fun <R, T> (suspend (R) -> T).startCoroutineUncheckedWithReceiver(receiver: R, completion: Continuation<T>) {
    val actualCompletion = probeCoroutineCreated(completion)
    val value: Any? = try {
        (this as Function2<R, Continuation<T>, Any?>).invoke(receiver, actualCompletion)
    } catch (e: Throwable) {
        actualCompletion.resumeWithException(e)
        return
    }
    if (value !== COROUTINE_SUSPENDED) actualCompletion.resume(value as T)
}

/**
 * Runs the same start flow for any block that takes the continuation and returns either a value or
 * COROUTINE_SUSPENDED.
 */
private fun <T> runCoroutineBlock(completion: Continuation<T>, block: (Continuation<T>) -> Any?) {
    val actualCompletion = probeCoroutineCreated(completion)
    val value: Any? = try {
        block(actualCompletion)
    } catch (e: Throwable) {
        actualCompletion.resumeWithException(e)
        return
    }
    if (value !== COROUTINE_SUSPENDED) actualCompletion.resume(value as T)
}

/**
 * A synchronous throw is wrapped in CompletedExceptionally so that it reaches makeCompletingOnce
 * like any other result.
 */
public fun <T, R> AbstractCoroutine<T>.runAndAwait(receiver: R, block: suspend (R) -> T): Any? {
    val result: Any? = try {
        (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, this)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    // makeCompletingOnce returns the final state, or COMPLETING_WAITING_CHILDREN if children still
    // have to finish.
    val state = makeCompletingOnce(result)
    // Still waiting for child coroutines to finish
    if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    if (state is CompletedExceptionally) throw state.cause
    // unboxState unwraps the stored state into the plain result value.
    return state.unboxState()
}

public fun <T, R> AbstractCoroutine<T>.runAndAwaitTimeout(receiver: R, block: suspend (R) -> T): Any? {
    val result: Any? = try {
        (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, this)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = makeCompletingOnce(result)
    if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    if (state is CompletedExceptionally) {
        val cause = state.cause
        // A timeout of this very coroutine yields the block's own result
        if (cause is TimeoutCancellationException && cause.coroutine === this) {
            // A timeout raised for some other coroutine does not match and is rethrown below; if
            // the block itself failed, its own cause wins over the timeout.
            if (result is CompletedExceptionally) throw result.cause
            return result
        }
        throw cause
    }
    return state.unboxState()
}

/**
 * The handler decides the failure case: true rethrows the final cause, and false falls back to the
 * block's own result, just as a self-timeout does.
 */
private fun <T> AbstractCoroutine<T>.runAndAwaitWithHandler(handler: (Throwable) -> Boolean, block: () -> Any?): Any? {
    val result: Any? = try {
        block()
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = makeCompletingOnce(result)
    if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    if (state is CompletedExceptionally) {
        if (handler(state.cause)) {
            throw state.cause
        } else {
            if (result is CompletedExceptionally) throw result.cause
            return result
        }
    }
    return state.unboxState()
}
