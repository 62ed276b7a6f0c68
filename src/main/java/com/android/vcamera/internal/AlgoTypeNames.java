package com.android.vcamera.internal;

public abstract class AlgoTypeNames {
    /**
     * Log name of an algo type code, e.g. 2 gives "ALGO_TYPE_2".
     */
    public static String getName(int algoType) {
        return "ALGO_TYPE_" + algoType;
    }
}
