package com.android.vcamera.internal;

/**
 * The TaskService that ServiceLocator creates by reflection.
 */
public class TaskServiceImpl extends TaskService {
}
