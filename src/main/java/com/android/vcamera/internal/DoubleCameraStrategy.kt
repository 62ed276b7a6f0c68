package com.android.vcamera.internal

import java.util.LinkedList

/**
 * Keeps OPEN and CREATE_SESSION alternating: an OPEN arriving while a session is still expected is
 * cached until that session passes.
 */
class DoubleCameraStrategy {
    private val unitSequence: List<CameraAction> = listOf(CameraAction.OPEN, CameraAction.CREATE_SESSION)
    private var wantIndex = 0
    private val cachedUnits = LinkedList<CameraTask>()
    private val sortedUnits = LinkedList<CameraTask>()

    // A CLOSE drops a cached OPEN that has not been released yet.
    private fun removeUnnecessaryUnit(unit : CameraTask) {
        if (cachedUnits.isNotEmpty() && unit.action == CameraAction.CLOSE) {
            // Only the head of the cache is checked, so one CLOSE drops at most one cached OPEN.
            val lastUnit = cachedUnits[0]
            if (lastUnit != null && lastUnit.action == CameraAction.OPEN) {
                Logger2.logInfo("CameraUnitSorter", "removeUnnecessaryUnit lastUnit = $lastUnit")
                cachedUnits.remove(lastUnit)
            }
        }
    }

    fun sortUnit(unit : CameraTask) : LinkedList<CameraTask> {
        // The same list is reused on every call, so callers must consume it before sorting the
        // next task.
        sortedUnits.clear()
        if (wantIndex == unitSequence.size) {
            wantIndex = 0
        }
        val wantType = unitSequence[wantIndex]
        when(unit.action) {
            CameraAction.OPEN -> {
                if (wantType == CameraAction.OPEN) {
                    sortedUnits.add(unit)
                    wantIndex++
                } else {
                    cachedUnits.add(unit)
                }
            }
            CameraAction.CREATE_SESSION -> {
                if (wantType == CameraAction.CREATE_SESSION) {
                    sortedUnits.add(unit)
                    // An OPEN held back while this session was pending follows right after it.
                    if (cachedUnits.isNotEmpty()) {
                        // wantIndex stays put, so a session is expected next for the released
                        // OPEN: OPEN a, OPEN b, SESSION a yields [OPEN a], [], [SESSION a, OPEN
                        // b].
                        sortedUnits.add(cachedUnits.removeAt(0))
                    } else {
                        wantIndex++
                    }
                } else {
                    sortedUnits.add(unit)
                }
            }
            CameraAction.CLOSE -> {
                removeUnnecessaryUnit(unit)
                // A CLOSE while a session is pending ends that pair, so the next OPEN goes
                // straight out.
                if (wantType == CameraAction.CREATE_SESSION) {
                    wantIndex++
                }
                sortedUnits.add(unit)
            }
            else -> {
                sortedUnits.add(unit)
            }
        }
        Logger2.logDebug("CameraUnitSorter", "Strategy: ${this}, wantType: $wantType, current unit: $unit, cache: $cachedUnits, popUnit: $sortedUnits")
        return sortedUnits
    }

    override fun toString(): String {
        return "Double-Camera-Strategy"
    }
}
