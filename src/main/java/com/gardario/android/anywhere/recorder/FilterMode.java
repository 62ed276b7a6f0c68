/*
 * Three filter choices, each carrying the integer mode value that getFilterMode returns.
 */
package com.gardario.android.anywhere.recorder;

public enum FilterMode {
    Filter0(0),
    Filter2(2),
    Filter3(3);

    private int filterMode;

    FilterMode(int mode) {
        filterMode = mode;
    }

    public int getFilterMode() {
        return filterMode;
    }
}
