/*
 * Lazily creates and caches one instance of each of five services by reflectively constructing a
 * fixed implementation class with its no-arg constructor. Every getter locks on the class object,
 * so the first successful call creates the instance and every later call, from any thread, gets
 * the same object.
 */
package com.android.vcamera.internal;

import com.sp.sdk.SpSystemStateManager;

public class ServiceLocator {
    private static TaskService taskService;
    private static ProcessReporter stateService;
    private static ProcessProtectorBase sessionService;
    private static ProcessStatProvider deviceService;
    /**
     * All five fields are read and written only while holding the ServiceLocator.class lock.
     */
    private static SpSystemStateManager systemStateManager;

    public static TaskService getTaskService() {
        synchronized(ServiceLocator.class) {
            if (taskService == null) {
                try {
                    // newInstance needs an accessible no-arg constructor. If construction fails,
                    // the trace is printed and null is returned, and the next call tries again.
                    // The other four getters follow the same pattern.
                    taskService = (TaskService) TaskServiceImpl.class.newInstance();
                } catch (InstantiationException | IllegalAccessException e) {
                    e.printStackTrace();
                }
            }

            // The field is read inside the lock, so the caller sees the value set by whichever
            // thread created it.
            TaskService instance = taskService;
            return instance;
        }
    }

    public static ProcessProtectorBase getSessionService() {
        synchronized(ServiceLocator.class) {
            if (sessionService == null) {
                try {
                    sessionService = (ProcessProtectorBase) ProcessProtectorImpl.class.newInstance();
                } catch (InstantiationException | IllegalAccessException e) {
                    e.printStackTrace();
                }
            }

            ProcessProtectorBase instance = sessionService;
            return instance;
        }
    }

    public static ProcessStatProvider getDeviceService() {
        synchronized(ServiceLocator.class) {
            if (deviceService == null) {
                try {
                    deviceService = (ProcessStatProvider) MemoryServiceAdapter.class.newInstance();
                } catch (InstantiationException | IllegalAccessException e) {
                    e.printStackTrace();
                }
            }

            ProcessStatProvider instance = deviceService;
            return instance;
        }
    }

    public static SpSystemStateManager getSystemStateManager() {
        synchronized(ServiceLocator.class) {
            if (systemStateManager == null) {
                try {
                    systemStateManager = (SpSystemStateManager) SpSystemStateManagerImpl.class.newInstance();
                } catch (InstantiationException | IllegalAccessException e) {
                    e.printStackTrace();
                }
            }

            SpSystemStateManager instance = systemStateManager;
            return instance;
        }
    }

    public static ProcessReporter getStateService() {
        synchronized(ServiceLocator.class) {
            if (stateService == null) {
                try {
                    stateService = (ProcessReporter) SceneEventReporter.class.newInstance();
                } catch (InstantiationException | IllegalAccessException e) {
                    e.printStackTrace();
                }
            }

            ProcessReporter instance = stateService;
            return instance;
        }
    }
}
