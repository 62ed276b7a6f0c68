package com.android.vcamera.internal;

/**
 * One unit of algorithm output work, run by an executor as it arrives or collected into a batch.
 */
public interface BatchItem extends Runnable {
}
