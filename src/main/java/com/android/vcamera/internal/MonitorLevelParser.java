/*
 * Maps the exact, case-sensitive names HARD, LIMIT and OVERALL to 1, 2 and 3. A null name throws
 * NullPointerException, and any other string throws IllegalArgumentException.
 */
package com.android.vcamera.internal;

public abstract class MonitorLevelParser 
{
    public static int parseMonitorLevel(String name) 
    {
        if (name == null) {
            throw new NullPointerException("Name is null");
        }
        if (name.equals("HARD")) {
            return 1;
        }
        if (name.equals("LIMIT")) {
            return 2;
        }
        if (name.equals("OVERALL")) {
            return 3;
        }
        throw new IllegalArgumentException("No enum constant com.android.vcamera.debug.log.core.AnalyseConfig.AnalyseMonitorLevel." + name);
    }
}
