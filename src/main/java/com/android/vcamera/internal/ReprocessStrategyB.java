/*
 * Abstract holder of one shared ReprocessSessionManager2, created when the class is initialized.
 */
package com.android.vcamera.internal;

public abstract class ReprocessStrategyB {

    public static final ReprocessSessionManager2 SESSION_MANAGER = new ReprocessSessionManager2();
}
