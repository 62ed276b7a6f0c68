/*
 * Holds a shared volatile instance slot and copies Utils.isLIFO into each new object.
 */
package com.android.vcamera.internal;

import com.android.vcamera.util.Utils;

public final class SchedulerConfig {
    public static volatile SchedulerConfig instance;
    public final boolean lifoEnabled = Utils.isLIFO;
}
