package com.android.vcamera.internal;

/**
 * The task service that SuperSdk hands out (see ServiceLocator). No caller in the app uses a
 * member of it.
 */
public abstract class TaskService {
}
