/*
 * Coroutine dispatcher backed by a CoroutineScheduler built from the constructor's pool sizes,
 * keep-alive and name. Every dispatch goes to whichever scheduler is current. recreateScheduler,
 * which restore also calls, swaps in a fresh scheduler and shuts the old one down. Yields go to
 * the tail of the queue.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package com.android.vcamera.internal

import java.util.concurrent.Executor
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.scheduling.CORE_POOL_SIZE
import kotlinx.coroutines.scheduling.CoroutineScheduler
import kotlinx.coroutines.scheduling.IDLE_WORKER_KEEP_ALIVE_NS
import kotlinx.coroutines.scheduling.MAX_POOL_SIZE
import kotlinx.coroutines.scheduling.TaskContext

open class SchedulerDispatcher(private val corePoolSize: Int = CORE_POOL_SIZE,
                               private val maxPoolSize: Int = MAX_POOL_SIZE,
                               private val idleWorkerKeepAliveNs: Long = IDLE_WORKER_KEEP_ALIVE_NS,
                               private val schedulerName: String =
                                   "CoroutineScheduler"
) : ExecutorCoroutineDispatcher() {
    /**
     * Volatile so threads that dispatch without locking see a scheduler swapped in by
     * recreateScheduler.
     */
    @Volatile
    private var scheduler = createScheduler()

    private fun createScheduler(): CoroutineScheduler {
        return CoroutineScheduler(corePoolSize, maxPoolSize, idleWorkerKeepAliveNs, schedulerName)
    }

    override val executor: Executor
        get() = scheduler

    /**
     * Unlike dispatch, this passes a TaskContext and the fair flag through to the scheduler.
     */
    internal fun dispatchTask(runnable: Runnable, window: TaskContext, fair: Boolean) {
        scheduler.dispatch(runnable, window, fair)
    }

    fun restore() {
        recreateScheduler()
    }

    /**
     * Shuts down only the current scheduler. restore installs a fresh one later.
     */
    @Synchronized
    fun shutdown(timeout: Long) {
        scheduler.shutdown(timeout)
    }

    @Synchronized
    fun recreateScheduler() {
        // Installs the new scheduler, then waits up to 1000 ms for the old one to shut down. It is
        // synchronized with shutdown, so the two never run at once.
        val old = scheduler
        scheduler = createScheduler() // Recreate the scheduler using the initialization logic
        old.shutdown(1000L) // Shut down the previous scheduler
    }

    /**
     * Not synchronized, and it closes whichever scheduler is current at the time of the call.
     */
    override fun close() {
        scheduler.close()
    }

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        scheduler.dispatch(block)
    }

    override fun dispatchYield(context: CoroutineContext, block: Runnable) {
        // tailDispatch puts the yielded block behind work already queued, so a yield lets that
        // work run first.
        scheduler.dispatch(block, tailDispatch = true)
    }
}
