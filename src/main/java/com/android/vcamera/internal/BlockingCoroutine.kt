package com.android.vcamera.internal

import java.util.concurrent.locks.LockSupport
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.j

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
            // Only a completion on another thread needs to wake the waiting thread; the hook
            // delegate unparks it when one is installed.
            val delegate = ThreadHooksKt.getDelegate()
            if(delegate == null) {
                LockSupport.unpark(thread)
            } else {
                delegate.unpark(thread)
            }
        }
    }

    fun joinBlocking(): T {
        ThreadHooksKt.getDelegate()?.registerBlockingThread()
        try {
            // Bracket the joinBlocking() part with eventLoop
            eventLoop?.K()
            try {
                while (true) {
                    if (Thread.interrupted()) {
                        // Thread.interrupted() clears the flag, so the interrupt is reported only
                        // as this exception.
                        val cause = InterruptedException().also { j0(it) }
                        throw cause
                    }
                    // With no event loop the park has no timeout, so only an unpark, an interrupt
                    // or a spurious wake-up ends it.
                    val parkNanos = eventLoop?.P() ?: Long.MAX_VALUE
                    if (e()) {
                        break
                    }
                    val d = ThreadHooksKt.getDelegate()
                    if(d == null) {
                        LockSupport.parkNanos(this, parkNanos)
                    } else {
                        d.parkNanos(this, parkNanos)
                    }
                }
            } finally {
                eventLoop?.E()
            }
        } finally {
            // Unregistering in finally keeps the delegate's registration balanced even when the
            // wait throws.
            ThreadHooksKt.getDelegate()?.unregisterBlockingThread()
        }
        val state = j.o(G0())
        (state as? CompletedExceptionally)?.let { throw it.a }
        @Suppress("UNCHECKED_CAST")
        return state as T
    }
}
