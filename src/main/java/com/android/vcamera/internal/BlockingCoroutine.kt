/*
 * Runs a coroutine whose result is awaited on a given thread. joinBlocking loops until the
 * coroutine completes, running the optional event loop's next event each time and parking for the
 * delay that call returns. afterCompletion unparks the waiting thread when completion happens on
 * another thread. If a timeSource is set, it takes over parking and unparking. The final state is
 * unboxed, then returned or its cause rethrown.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package com.android.vcamera.internal

import java.util.concurrent.locks.LockSupport
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.AbstractCoroutine
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.EventLoop
import kotlinx.coroutines.timeSource
import kotlinx.coroutines.unboxState

/**
 * Coroutine whose completion is awaited by parking [thread], running [eventLoop] while waiting.
 */
internal class BlockingCoroutine<T>(
    context: CoroutineContext,
    private val thread: Thread,
    private val eventLoop: EventLoop?
) : AbstractCoroutine<T>(context, true, true) {

    override val isScopedCoroutine: Boolean get() = true

    override fun afterCompletion(state: Any?) {
        // wake up blocked thread
        if (Thread.currentThread() != thread) {
            val delegate = timeSource
            if(delegate === null) {
                LockSupport.unpark(thread)
            } else {
                delegate.unpark(thread)
            }
        }
    }

    fun joinBlocking(): T {
        timeSource?.registerTimeLoopThread()
        try {
            // Bracket the joinBlocking() part with eventLoop
            eventLoop?.incrementUseCount()
            try {
                while (true) {
                    if (Thread.interrupted()) {
                        // Cancels the coroutine before throwing, so the work stops once the caller
                        // is interrupted.
                        val cause = InterruptedException().also { cancelCoroutine(it) }
                        throw cause
                    }
                    // With no event loop, the park time is Long.MAX_VALUE, so the thread sleeps
                    // until it is unparked or interrupted.
                    val parkNanos = eventLoop?.processNextEvent() ?: Long.MAX_VALUE
                    if (isCompleted) {
                        break
                    }
                    val d = timeSource
                    if(d === null) {
                        LockSupport.parkNanos(this, parkNanos)
                    } else {
                        d.parkNanos(this, parkNanos)
                    }
                }
            } finally {
                eventLoop?.decrementUseCount()
            }
        } finally {
            timeSource?.unregisterTimeLoopThread()
        }
        val state = this.state.unboxState()
        (state as? CompletedExceptionally)?.let { throw it.cause }
        @Suppress("UNCHECKED_CAST")
        return state as T
    }
}
