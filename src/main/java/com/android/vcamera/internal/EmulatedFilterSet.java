/*
 * Wraps an optional array of ToggleCondition filters for raw BLE scan results. The constructor
 * decides once whether every filter is enabled, which passesAll reports, and matches tests a raw
 * scan result against the filters.
 */
package com.android.vcamera.internal;

import androidx.annotation.Nullable;

import java.util.Arrays;

public class EmulatedFilterSet {
    /**
     * Fixed at construction; later changes to a filter's enabled state are not reflected here.
     */
    private final boolean emulated;

    @Nullable
    private final ToggleCondition[] filters;

    public EmulatedFilterSet(@Nullable ToggleCondition... filters) {
        this.filters = filters;

        // True when no filters are given or every filter is enabled.
        boolean allEnabled = true;
        if (filters != null && filters.length != 0) {
            for (ToggleCondition filter : filters) {
                if (!filter.isEnabled()) {
                    allEnabled = false;
                    break;
                }
            }
        }

        this.emulated = allEnabled;
    }

    public boolean passesAll() {
        return this.emulated;
    }

    /**
     * Accepts when there are no filters or when any one filter accepts the result, testing in
     * array order and stopping at the first acceptance. Example: with filters [A, B] where only B
     * accepts, A is tried, then B, and the result is true; with an empty array the result is true
     * without testing anything.
     */
    public boolean matches(com.polidea.rxandroidble2.internal.scan.RxBleInternalScanResult rawLeScanResult) {
        if (this.filters != null && this.filters.length != 0) {
            ToggleCondition[] conditions = this.filters;
            int count = conditions.length;

            for (int index = 0; index < count; ++index) {
                if (conditions[index].accepts(rawLeScanResult)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("emulatedFilters=");
        builder.append(Arrays.toString(this.filters));
        return builder.toString();
    }
}
