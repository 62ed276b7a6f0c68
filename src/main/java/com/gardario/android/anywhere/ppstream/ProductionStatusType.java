/*
 * Enumerates nine production states in order, each with a fixed integer code from 0 for NEW to 8
 * for END, which getStatus returns.
 */
package com.gardario.android.anywhere.ppstream;

public enum  ProductionStatusType {
    NEW(0),
    STARTING(1),
    STARTED(2),
    RESTORING(3),
    READY(4),
    STREAMING(5),
    STOPPED(6),
    BACKUPING(7),
    END(8);
    private final int status;
    ProductionStatusType(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
