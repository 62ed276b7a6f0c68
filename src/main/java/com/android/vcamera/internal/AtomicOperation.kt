/*
 * Holds an AtomicOp given through attach; reading atomicOp before attach throws, since it is
 * lateinit. Subclasses implement prepare and complete.
 */
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package com.android.vcamera.internal

import kotlinx.coroutines.internal.AtomicOp

abstract class AtomicOperation {
    lateinit var atomicOp: AtomicOp<*>
        private set

    fun attach(op: AtomicOp<*>) {
        atomicOp = op
    }

    abstract fun prepare(op: AtomicOp<*>, param: Any?)

    abstract fun complete(op: AtomicOp<*>): Any?
}
