/*
 * Takes a snapshot of a kotlinx DebugCoroutineInfoImpl together with a coroutine context, reading
 * every field once at construction. State, thread and frames therefore show that moment, not later
 * changes.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.android.vcamera.internal

import kotlin.PublishedApi
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.CoroutineStackFrame

import kotlinx.coroutines.debug.internal.DebugCoroutineInfoImpl

@PublishedApi
internal class DebugCoroutineSnapshot(java: DebugCoroutineInfoImpl, public val context: CoroutineContext) {
    public val stackFrame: CoroutineStackFrame? = java.creationStackBottom
    public val sequenceNumber: Long = java.sequenceNumber
    public val creationStackTrace: List<StackTraceElement> = java.creationStackTrace
    public val state: String = java.state
    public val lastObservedThread: Thread? = java.lastObservedThread
    public val lastObservedFrame: CoroutineStackFrame? = java.lastObservedFrame
    /**
     * The JVM getter becomes lastObservedStackTrace() instead of getLastObservedStackTrace().
     */
    @get:JvmName("lastObservedStackTrace")
    public val lastObservedStackTrace: List<StackTraceElement> = java.lastObservedStackTrace()
}
