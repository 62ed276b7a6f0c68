package com.android.vcamera.internal;

/**
 * One action run by a task.
 */
public interface ActionHandler {
    void action();
}
