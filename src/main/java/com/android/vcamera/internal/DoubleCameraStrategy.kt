/*
 * Reorders camera units so that OPEN and CREATE_SESSION reach the camera in alternation. wantIndex
 * steps through unitSequence, and its current entry is the type expected next. An OPEN that
 * arrives while a session is expected is held in cachedUnits and released right after the next
 * CREATE_SESSION. A CLOSE drops that held OPEN. sortUnit returns the same list each time and
 * clears it on the next call, so a caller must use the result before calling again.
 */
package com.android.vcamera.internal

import java.util.LinkedList

class DoubleCameraStrategy {
    private val unitSequence: List<UnitType> = listOf(UnitType.OPEN, UnitType.CREATE_SESSION)
    private var wantIndex = 0
    private val cachedUnits = LinkedList<CameraUnit>()
    private val sortedUnits = LinkedList<CameraUnit>()

    // A CLOSE drops a cached OPEN that has not been released yet.
    private fun removeUnnecessaryUnit(unit : CameraUnit) {
        if (cachedUnits.isNotEmpty() && unit.type == UnitType.CLOSE) {
            // The head is the oldest held OPEN; only that one entry is checked and removed.
            val lastUnit = cachedUnits[0]
            if (lastUnit != null && lastUnit.type == UnitType.OPEN) {
                VCameraLog.logInfo("CameraUnitSorter", "removeUnnecessaryUnit lastUnit = $lastUnit")
                cachedUnits.remove(lastUnit)
            }
        }
    }

    fun sortUnit(unit : CameraUnit) : LinkedList<CameraUnit> {
        sortedUnits.clear()
        // The index wraps when the next call starts rather than when it is incremented, so after
        // the second step wantIndex can briefly equal 2.
        if (wantIndex == unitSequence.size) {
            wantIndex = 0
        }
        val wantType = unitSequence[wantIndex]
        when(unit.type) {
            UnitType.OPEN -> {
                if (wantType == UnitType.OPEN) {
                    sortedUnits.add(unit)
                    wantIndex++
                } else {
                    // For example, OPEN a moves wantIndex to 1, so a following OPEN b is held, and
                    // the call returns an empty list.
                    cachedUnits.add(unit)
                }
            }
            UnitType.CREATE_SESSION -> {
                if (wantType == UnitType.CREATE_SESSION) {
                    sortedUnits.add(unit)
                    // An OPEN held back while this session was pending follows right after it.
                    if (cachedUnits.isNotEmpty()) {
                        // Continuing the example, CREATE_SESSION s returns [s, b] and wantIndex
                        // stays at 1, so the next CREATE_SESSION is taken as b's session.
                        sortedUnits.add(cachedUnits.removeAt(0))
                    } else {
                        wantIndex++
                    }
                } else {
                    // A session arriving while an OPEN is expected passes through and wantIndex is
                    // unchanged.
                    sortedUnits.add(unit)
                }
            }
            UnitType.CLOSE -> {
                removeUnnecessaryUnit(unit)
                // A CLOSE while a session is pending moves the expectation back to OPEN, so the
                // next OPEN passes straight through.
                if (wantType == UnitType.CREATE_SESSION) {
                    wantIndex++
                }
                sortedUnits.add(unit)
            }
            else -> {
                // Any other unit type passes through without touching the state.
                sortedUnits.add(unit)
            }
        }
        VCameraLog.logDebug("CameraUnitSorter", "Strategy: ${this}, wantType: $wantType, current unit: $unit, cache: $cachedUnits, popUnit: $sortedUnits")
        return sortedUnits
    }

    override fun toString(): String {
        return "Double-Camera-Strategy"
    }
}
