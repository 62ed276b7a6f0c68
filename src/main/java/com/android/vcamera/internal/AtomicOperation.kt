package com.android.vcamera.internal

/**
 * attach must run before atomicOp is read, or the lateinit access throws.
 */
abstract class AtomicOperation {
    lateinit var atomicOp: PendingAtomicOp<*>
        private set

    fun attach(op: PendingAtomicOp<*>) {
        atomicOp = op
    }

    abstract fun prepare(op: PendingAtomicOp<*>, param: Any?)

    abstract fun complete(op: PendingAtomicOp<*>): Any?
}
