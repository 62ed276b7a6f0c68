/*
 * Helpers for concurrency: a reflective switch that makes a scheduled pool drop cancelled tasks,
 * plus factories for locks and collections.
 */
package com.android.vcamera.internal

import java.lang.reflect.Method
import java.util.Collections
import java.util.IdentityHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.locks.ReentrantLock

/**
 * Looked up once, when the file's class loads; it is null if the method can't be found, so callers
 * fall back instead of failing.
 */
private val removeOnCancelMethod: Method? =
    try {
        ScheduledThreadPoolExecutor::class.java.getMethod(
            "setRemoveOnCancelPolicy",
            Boolean::class.java,
        )
    } catch (_: Throwable) {
        null
    }

internal fun setRemoveOnCancel(executor: Executor): Boolean {
    return try {
        // Other executor types, a missing method or a failing invoke all return false instead of
        // throwing.
        val scheduled = executor as? ScheduledThreadPoolExecutor ?: return false
        val method = removeOnCancelMethod ?: return false
        method.invoke(scheduled, true)
        true
    } catch (_: Throwable) {
        false
    }
}

internal fun <E> newCopyOnWriteList(): MutableList<E> = CopyOnWriteArrayList()

internal fun <T> ReentrantLock.withLock(block: () -> T): T {
    // The lock is taken before try, so finally only unlocks a lock that is already held.
    lock()
    return try {
        block()
    } finally {
        unlock()
    }
}

internal fun <E> newIdentitySet(expectedItems: Int): MutableSet<E> =
    Collections.newSetFromMap(IdentityHashMap(expectedItems))

internal fun warmUp() {}
