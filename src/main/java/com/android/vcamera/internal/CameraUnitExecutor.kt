/*
 * Runs camera work units one at a time on its own thread. After each unit it waits until a
 * matching camera callback arrives or 15 seconds pass. Callers add units through addUnit or
 * enqueueWithDependencies. The run loop takes them from unitQueue, filters them with isValidUnit,
 * starts each task on the IO dispatcher and then blocks on runBlocker. onCallback, called from
 * other threads, records the callback in callbackType and opens runBlocker to release the loop.
 * The thread starts in init, so the loop runs as soon as the object is built.
 */
package com.android.vcamera.internal

import android.os.ConditionVariable
import java.util.concurrent.atomic.AtomicInteger
import java.util.function.Consumer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class CameraUnitExecutor : Thread("UnitExecutor") {
    val unitQueue: CameraUnitQueue = CameraUnitQueue()
    val unitGraph: ConfigHolder = ConfigHolder()

    /**
     * Written only by the run loop; onCallback and retryCurrentUnit read it to decide which
     * callbacks count and what to retry.
     */
    var currentUnit: CameraUnit? = null
    /**
     * Set to a pending value when a unit starts and to the received callback by onCallback; an
     * error value is kept across CREATE_SESSION and CLOSE units so isValidUnit and the CLOSE
     * no-block check still see it.
     */
    var callbackType: CallbackType? = null

    /**
     * Created open; the loop closes it before each unit and waits on it, and an accepted callback,
     * a disconnect or a scheduled retry opens it again.
     */
    val runBlocker: ConditionVariable = ConditionVariable(true)

    /**
     * Reset to 0 when the loop starts a different unit, but not when it takes the same unit pushed
     * back by retryCurrentUnit.
     */
    val retryCount: AtomicInteger = AtomicInteger(0)

    /**
     * A new error cancels the earlier job, so only one push-back is scheduled at a time.
     */
    lateinit var retryJob: Job

    init {
        start()
    }

    /**
     * Forwards a callback that has no error code, using -1 in its place.
     */
    fun dispatchCallback(type: CallbackType) {
        onCallback(type, -1)
    }

    /** 重试当前的task.  */
    fun retryCurrentUnit() {
        if (currentUnit!!.type != UnitType.OPEN) {
            VCameraLog.logDebug("CameraUnitExecutor", "not open unit, return")
            return
        }

        retryCount.incrementAndGet()
        VCameraLog.logWarning("CameraUnitExecutor", "retry, retryTime: " + retryCount.get())
        // Pushing to the front makes this unit the next one taken, ahead of units already waiting.
        unitQueue.pushFront(currentUnit!!)
    }

    fun onCallback(type: CallbackType, errorCode: Int) {
        if (type == CallbackType.disconnected) {
            VCameraLog.logDebug("CameraUnitExecutor", "disconnected callback type: " + type + ", Current Unit: " + currentUnit)
            /** 如果断连了，清除队列其余要执行的单元  */
            unitQueue.lock.lock()
            // Only waiting units are dropped; currentUnit stays as it is.
            unitQueue.pending.clear()
            unitQueue.lock.unlock()
            runBlocker.open() //防止阻塞在这里
            return
        }
        //handle not match callbacks and out-time callback
        run {
            when (currentUnit!!.type) {
                UnitType.OPEN -> if (type == CallbackType.opened || type == CallbackType.error) return@run
                UnitType.CLOSE -> if (type == CallbackType.closed || type == CallbackType.error) return@run
                UnitType.CHANGE -> if (type == CallbackType.opened || type == CallbackType.error || type == CallbackType.closed) return@run
                UnitType.CREATE_SESSION -> if (type == CallbackType.sessionCreated || type == CallbackType.sessionFailed || type == CallbackType.error) return@run
            }
            VCameraLog.logDebug("CameraUnitExecutor", "Not valid callback type: " + type + ", Current Unit: " + currentUnit)
            return
        }
        callbackType = type
        when (currentUnit!!.type) {
            UnitType.OPEN -> if (type == CallbackType.opened) {
                runBlocker.open()
            } else if (type == CallbackType.error) {
                if (errorCode == 100) {
                    /** 响应超时，先不重试  */
                    VCameraLog.logDebug("CameraUnitExecutor", "open timeout, not to retry")
                    runBlocker.open()
                } else if (retryCount.get() < 5) {
                    VCameraLog.logDebug("CameraUnitExecutor", "Need retry")
                    if (::retryJob.isInitialized) {
                        retryJob.cancel()
                    }
                    // The loop stays blocked during the delay; the unit is pushed back before
                    // runBlocker opens, so the next take returns this same unit.
                    retryJob = CoroutineScope(Dispatchers.IO).launch {
                        delay(RETRY_DELAY_MS)
                        retryCurrentUnit()
                        runBlocker.open()
                    }
                } else {
                    VCameraLog.logWarning("CameraUnitExecutor", "retry time over, not to retry")
                    runBlocker.open()
                }
            }
            UnitType.CLOSE -> if (type == CallbackType.closed) {
                runBlocker.open()
            } else if (type == CallbackType.error) {
                runBlocker.open()
            }
            UnitType.CHANGE -> if (type == CallbackType.opened) {
                runBlocker.open()
            } else if (type == CallbackType.error) {
                runBlocker.open()
            }
            UnitType.CREATE_SESSION -> if (type == CallbackType.sessionCreated) {
                runBlocker.open()
            } else if (type == CallbackType.sessionFailed) {
                runBlocker.open()
            } else if (type == CallbackType.error) {
                runBlocker.open()
            }
        }
    }

    /** Add CameraUnit at the end.  */
    fun addUnit(unit: CameraUnit) {
        VCameraLog.logDebug("CameraUnitExecutor", "addUnit = $unit")
        unitQueue.enqueue(unit)
    }

    /** Add the units related to this CameraUnit at the end.  */
    fun enqueueWithDependencies(unit: CameraUnit?) {
        // Each unit that sortUnit returns is queued in that order, behind units already waiting.
        unitGraph
                .config
                .sortUnit(unit!!)
                .forEach(Consumer { unit -> addUnit(unit) })
    }

    /**
     * Rejects a first unit of type CLOSE or CREATE_SESSION, CREATE_SESSION right after CLOSE, and
     * CREATE_SESSION, CHANGE or CLOSE after an OPEN whose last callback was error. Example: OPEN
     * fails past its retries, then a queued CLOSE is dropped.
     */
    fun isValidUnit(currentUnit: CameraUnit?, unit: CameraUnit?): Boolean {
        if (currentUnit == null) {
            //核心单元无法作为首发单元
            if (unit!!.type == UnitType.CLOSE || unit.type == UnitType.CREATE_SESSION) {
                VCameraLog.logDebug("CameraUnitExecutor", "$unit can not be first unit, drop it")
                return false
            }
            return true
        }

        //关闭后不能创建session；打开出错后不接后续流程单元
        if (!(currentUnit.type == UnitType.CLOSE && unit!!.type == UnitType.CREATE_SESSION)) {
            if (currentUnit.type != UnitType.OPEN) {
                return true
            }
            if ((unit!!.type != UnitType.CREATE_SESSION && unit.type != UnitType.CHANGE && unit.type != UnitType.CLOSE) || callbackType != CallbackType.error) {
                return true
            }
        }
        VCameraLog.logDebug("CameraUnitExecutor", "unit is invalid  [currentUnit: " + currentUnit + " ,mCurrentCallbackType: " + callbackType + " , unit: " + unit + "]")
        return false
    }

    override fun run() {
        while (true) {
            val unit = unitQueue.take()
            if (!isValidUnit(currentUnit, unit)) {
                VCameraLog.logError("CameraUnitExecutor", "not isValidUnit continue")
                continue
            }
            VCameraLog.logDebug("CameraUnitExecutor", "run unit E " + unit)
            // Closed before the task starts, so a fast callback that opens it is not lost.
            runBlocker.close()
            if (unit !== currentUnit) retryCount.set(0)
            currentUnit = unit

            if (unit!!.type == UnitType.OPEN) {
                callbackType = CallbackType.pendingOpen
            } else if (unit.type == UnitType.CHANGE) {
                callbackType = CallbackType.pendingOpen
            } else if (unit.type == UnitType.CREATE_SESSION) {
                // Keeps error so isValidUnit and the CLOSE check below still see the earlier
                // failure.
                if (callbackType != CallbackType.error) {
                    callbackType = CallbackType.pendingCreateSession
                }
            } else {
                if (callbackType != CallbackType.error) {
                    callbackType = CallbackType.pendingClose
                }
            }
            VCameraLog.logDebug("CameraUnitExecutor", "run mCurrentCallbackType $callbackType")
            // The task runs off this thread; this thread only waits for its callback.
            CoroutineScope(Dispatchers.IO).launch { unit.task() }

            /** close 时 无回调 且 上一个callbackType为error时， 不进行block  */
            if (unit.type == UnitType.CLOSE && callbackType == CallbackType.error) {
                VCameraLog.logDebug("CameraUnitExecutor", "unit is no need block")
                runBlocker.open()
            }

            // Returns after 15 seconds even without a callback, so a lost callback delays the
            // queue but does not stop it.
            runBlocker.block(15000L)
            VCameraLog.logDebug("CameraUnitExecutor", "run unit X " + unit)
        }
    }

    companion object {
        /** Initial state.  */
        const val INITIAL_STATE: Int = 0

        /** Wait before an OPEN unit that failed is run again. */
        const val RETRY_DELAY_MS: Long = 500L
    }
}
