/*
 * Exposes SharedExecutorHolder.INSTANCE, a LockHolder, through one static getter.
 */
package com.android.vcamera.internal;

public abstract class ExecutorProvider2 {

    public static LockHolder getSharedExecutor() {
        return SharedExecutorHolder.INSTANCE;
    }

}
