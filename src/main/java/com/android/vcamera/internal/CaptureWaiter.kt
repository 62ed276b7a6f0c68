package com.android.vcamera.internal

import android.os.ConditionVariable

/**
 * Lets a close or a new session wait for the capture in flight, for at most the timeout set.
 */
class CaptureWaiter {
    private val done = ConditionVariable(true)
    private var timeoutMs = 0L

    fun markPending() {
        done.close()
    }

    fun markDone() {
        done.open()
    }

    fun setTimeout(timeoutMs: Long) {
        this.timeoutMs = timeoutMs
    }

    fun await() {
        done.block(timeoutMs)
    }
}
