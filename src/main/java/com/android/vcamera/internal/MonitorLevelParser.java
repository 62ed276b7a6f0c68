package com.android.vcamera.internal;

public abstract class MonitorLevelParser 
{
    /**
     * Exact, case-sensitive match: "HARD" gives 1, "LIMIT" 2, "OVERALL" 3. null throws
     * NullPointerException, anything else IllegalArgumentException.
     */
    public static int parseMonitorLevel(String str) 
    {
        if (str == null) {
            throw new NullPointerException("Name is null");
        }
        if (str.equals("HARD")) {
            return 1;
        }
        if (str.equals("LIMIT")) {
            return 2;
        }
        if (str.equals("OVERALL")) {
            return 3;
        }
        throw new IllegalArgumentException("No enum constant com.android.vcamera.debug.log.core.AnalyseConfig.AnalyseMonitorLevel." + str);
    }
}
