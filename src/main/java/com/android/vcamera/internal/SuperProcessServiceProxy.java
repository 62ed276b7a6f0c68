package com.android.vcamera.internal;

import com.sp.sdk.ReRegisterManager;
import com.sp.sdk.proc.SpNativeProcessRecord;
import com.sp.sdk.proc.SpPackageRecord;
import com.sp.sdk.proc.SpProcessRecord;
import com.sp.sdk.proc.SpRecentTask;

import java.util.List;

/**
 * Singleton that forwards every ProcessInfoProvider call to the service from ServiceLocator2. When
 * no service is available or the call throws, the failure is logged and null or false is returned,
 * so every result here must be null-checked.
 */
public class SuperProcessServiceProxy implements ProcessInfoProvider {
    /**
     * Holder idiom: the instance is created on the first getInstance call, and JVM class
     * initialisation makes that thread-safe without locking.
     */
    private static class SingletonHolder {
        private static final SuperProcessServiceProxy instance = new SuperProcessServiceProxy();
    }

    public static SuperProcessServiceProxy getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Registers the observer with the service; unless isReRegister is set, a successful
     * registration is also passed on to the SDK.
     */
    private boolean registerProcessObserverInternal(boolean isReRegister, String procName, RemoteServiceInterface binder, List<String> watchPkgs) {
        boolean result = false;
        // The service is looked up on every call rather than cached, so one that becomes available
        // later is picked up.
        final ProcessInfoProvider service = ServiceLocator2.getInstance().getProcessService();
        if (service == null) {
            Logger2.error("Cannot not get Super Process Service");
            return false;
        }
        try {
            result = service.applyPolicy(procName, binder, watchPkgs);
            // The SDK is told only when the service accepted the policy and this is not a
            // re-registration. If the SDK call throws, result already holds true, so true is still
            // returned.
            if (!isReRegister && result) {
                ReRegisterManager.getInstance().registerObserver(procName, binder, watchPkgs);
            }
        } catch (Exception e) {
            Logger2.logThrowable("registerProcessObserver failed!", e);
        }
        return result;
    }

    @Override
    public List<SpNativeProcessRecord> getNativeProcesses(boolean isRecent) {
        // A null return means either no service or a failed call; only the log tells the two
        // apart.
        final ProcessInfoProvider service = ServiceLocator2.getInstance().getProcessService();
        if (service == null) {
            Logger2.error("Cannot not get Super Process Service");
            return null;
        }
        List<SpNativeProcessRecord> result = null;
        try {
            result = service.getNativeProcesses(isRecent);
        } catch (Exception e) {
            Logger2.logThrowable("getAllNativeProcessRecords failed!", e);
        }
        return result;
    }

    @Override
    public SpRecentTask getRecentTask() {
        final ProcessInfoProvider service = ServiceLocator2.getInstance().getProcessService();
        if (service == null) {
            Logger2.error("Cannot not get Super Process Service");
            return null;
        }

        SpRecentTask recentTask = null;
        try {
            recentTask = service.getRecentTask();
        } catch (Exception e) {
            Logger2.logThrowable("getRecentTask failed!", e);
        }

        return recentTask;
    }

    /**
     * Returns exactly what getAllProcesses(false) gives, including null on failure.
     */
    public List<SpProcessRecord> getForegroundProcessRecords() {
        return getAllProcesses(false);
    }

    @Override
    public SpNativeProcessRecord getNativeProcess(int pid) {
        final ProcessInfoProvider service = ServiceLocator2.getInstance().getProcessService();
        if (service == null) {
            Logger2.error("Cannot not get Super Process Service");
            return null;
        }
        SpNativeProcessRecord result = null;
        try {
            result = service.getNativeProcess(pid);
        } catch (Exception e) {
            Logger2.logThrowable("getNativeProcessRecordByPid failed!", e);
        }
        return result;
    }

    @Override
    public SpProcessRecord getProcess(int uid, boolean isRecent) {
        final ProcessInfoProvider service = ServiceLocator2.getInstance().getProcessService();
        if (service == null) {
            Logger2.error("Cannot not get Super Process Service");
            return null;
        }

        SpProcessRecord result = null;
        try {
            result = service.getProcess(uid, isRecent);
        } catch (Exception e) {
            Logger2.logThrowable("getProcessRecord failed!", e);
        }

        return result;
    }

    /**
     * Get SpPackageRecord by package name and uid.
     *
     * @param pkgName pkgName.
     * @param uid     uid.
     * @return the matching {@link SpPackageRecord}, or null if there is none.
     */
    public SpPackageRecord getPackageRecordByNameAndUid(String pkgName, int uid) {
        // The list is scanned in order, and the first record whose uid equals uid wins; later
        // records with the same uid are never returned.
        List<SpPackageRecord> list = getPackagesByName(pkgName, false);
        if (list != null) {
            for (SpPackageRecord p : list) {
                if (p.uid == uid) {
                    return p;
                }
            }
        }
        return null;
    }

    /**
     * Get SpPackageRecord by package name.
     *
     * @param pkgName pkgName.
     * @return the package records with the given name, or null.
     */
    public List<SpPackageRecord> getPackageRecordsByName(String pkgName) {
        return getPackagesByName(pkgName, false);
    }

    /**
     * Get SpPackageRecord by uid.
     *
     * @param Uid uid.
     * @return the package records for the given uid, or null.
     */
    public List<SpPackageRecord> getPackageRecordsByUid(int Uid) {
        return getPackagesByUid(Uid, false);
    }

    /**
     * Get SpProcessRecord by pid.
     *
     * @param pid pid.
     * @return the matching {@link SpProcessRecord}, or null.
     */
    public SpProcessRecord getProcessRecordByPidOnly(int pid) {
        // Scans all process records and returns the first whose pid equals pid.
        List<SpProcessRecord> list = getProcesses(false);
        if (list != null) {
            for (SpProcessRecord p : list) {
                if (p.pid == pid) {
                    return p;
                }
            }
        }
        return null;
    }

    /**
     * Get SpProcessRecord by process name and pid.
     *
     * @param processName processName.
     * @param pid         pid.
     * @return the matching {@link SpProcessRecord}, or null if there is none.
     */
    public SpProcessRecord getProcessRecordByNameAndPid(String processName, int pid) {
        // The list is scanned in order, and the first record whose pid equals pid wins. A null list
        // from the service yields null, not an empty match.
        List<SpProcessRecord> list = getProcessesByName(processName, false);
        if (list != null) {
            for (SpProcessRecord p : list) {
                if (p.pid == pid) {
                    return p;
                }
            }
        }
        return null;
    }

    /**
     * Get SpProcessRecord by process name.
     *
     * @param processName processName.
     * @return the process records with the given name, or null.
     */
    public List<SpProcessRecord> getProcessRecordsByNameOnly(String processName) {
        return getProcessesByName(processName, false);
    }

    /**
     * @param procName  the process to monitor.
     * @param binder    the observer binder.
     * @param watchPkgs a list of packages to watch.
     * @return true if register successfully, or false.
     */
    public boolean registerProcessObserver(String procName, RemoteServiceInterface binder,
                                           List<String> watchPkgs) {
        // isReRegister is true here, so even a successful registration is never passed on to the
        // SDK.
        return registerProcessObserverInternal(true, procName, binder, watchPkgs);
    }

    /**
     * Registers an observer for the current process.
     *
     * @param binder    the observer binder.
     * @param watchPkgs a list of packages to watch.
     * @return true if register successfully, or false.
     */
    public boolean registerCurrentProcessObserver(RemoteServiceInterface binder, List<String> watchPkgs) {
        // The process name comes from SuperSdk, and a successful registration is also passed on to
        // the SDK.
        return registerProcessObserverInternal(false, SuperSdk.getInstance().getProcessName(), binder, watchPkgs);
    }

    /**
     * @return all package records, or null.
     */
    public List<SpPackageRecord> getAllPackageRecords() {
        return getPackages(false);
    }

    @Override
    public boolean cleanUpTask(NativeProcessObserver binder) {
        final ProcessInfoProvider service = ServiceLocator2.getInstance().getProcessService();
        if (service == null) {
            Logger2.error("Cannot not get Super Process Service");
            return false;
        }
        boolean result = false;
        try {
            result = service.cleanUpTask(binder);
        } catch (Exception e) {
            Logger2.logThrowable("unregisterNativeProcessObserver failed!", e);
        }
        return result;
    }

    /**
     * @return all process records, or null.
     */
    public List<SpProcessRecord> getAllProcessRecords() {
        return getProcesses(false);
    }

    @Override
    public List<SpNativeProcessRecord> getNativeProcessesByName(String name) {
        final ProcessInfoProvider service = ServiceLocator2.getInstance().getProcessService();
        if (service == null) {
            Logger2.error("Cannot not get Super Process Service");
            return null;
        }
        List<SpNativeProcessRecord> result = null;
        try {
            result = service.getNativeProcessesByName(name);
        } catch (Exception e) {
            Logger2.logThrowable("getNativeProcessRecordByName failed!", e);
        }
        return result;
    }

    @Override
    public boolean isTaskTop(RemoteServiceInterface binder) {
        final ProcessInfoProvider service = ServiceLocator2.getInstance().getProcessService();
        if (service == null) {
            Logger2.error("Cannot not get Super Process Service");
            return false;
        }
        boolean result = false;
        try {
            result = service.isTaskTop(binder);
            // Only a true answer from the service passes the binder on to the SDK; false or an
            // exception leaves the SDK untouched.
            if (result) {
                ReRegisterManager.getInstance().unregisterObserver(binder);
            }
        } catch (Exception e) {
            Logger2.logThrowable("unregisterProcessObserver failed!", e);
        }

        return result;
    }

    @Override
    public List<SpProcessRecord> getProcessesByName(String procName, boolean isRecent) {
        final ProcessInfoProvider service = ServiceLocator2.getInstance().getProcessService();
        if (service == null) {
            Logger2.error("Cannot not get Super Process Service");
            return null;
        }
        List<SpProcessRecord> result = null;
        try {
            result = service.getProcessesByName(procName, isRecent);
        } catch (Exception e) {
            Logger2.logThrowable("getProcessRecordByName failed!", e);
        }

        return result;
    }

    @Override
    public List<SpPackageRecord> getPackages(boolean isRecent) {
        final ProcessInfoProvider service = ServiceLocator2.getInstance().getProcessService();
        if (service == null) {
            Logger2.error("Cannot not get Super Process Service");
            return null;
        }
        List<SpPackageRecord> packages = null;
        try {
            packages = service.getPackages(isRecent);
        } catch (Exception e) {
            Logger2.logThrowable("getAllPackageRecord failed!", e);
        }

        return packages;
    }

    @Override
    public boolean applyPolicy(String procName, RemoteServiceInterface binder,
                               List<String> watchPkgs) {
        // Behaves like registerCurrentProcessObserver but takes the process name from the caller.
        return registerProcessObserverInternal(false, procName, binder, watchPkgs);
    }

    @Override
    public boolean restrictTask(String procName, NativeProcessObserver binder) {
        final ProcessInfoProvider service = ServiceLocator2.getInstance().getProcessService();
        if (service == null) {
            Logger2.error("Cannot not get Super Process Service");
            return false;
        }
        boolean result = false;
        try {
            result = service.restrictTask(procName, binder);
        } catch (Exception e) {
            Logger2.logThrowable("registerNativeProcessObserver failed!", e);
        }
        return result;
    }

    @Override
    public List<SpProcessRecord> getProcesses(boolean isRecent) {
        final ProcessInfoProvider service = ServiceLocator2.getInstance().getProcessService();
        if (service == null) {
            Logger2.error("Cannot not get Super Process Service");
            return null;
        }
        List<SpProcessRecord> result = null;
        try {
            result = service.getProcesses(isRecent);
        } catch (Exception e) {
            Logger2.logThrowable("getAllProcessRecord failed!", e);
        }
        return result;
    }

    @Override
    public List<SpPackageRecord> getPackagesByUid(int uid, boolean isRecent) {
        final ProcessInfoProvider service = ServiceLocator2.getInstance().getProcessService();
        if (service == null) {
            Logger2.error("Cannot not get Super Process Service");
            return null;
        }
        List<SpPackageRecord> result = null;
        try {
            result = service.getPackagesByUid(uid, isRecent);
        } catch (Exception e) {
            Logger2.logThrowable("getPackageRecordByUid failed!", e);
        }
        return result;
    }

    @Override
    public List<SpPackageRecord> getPackagesByName(String pkgName, boolean isRecent) {
        final ProcessInfoProvider service = ServiceLocator2.getInstance().getProcessService();
        if (service == null) {
            Logger2.error("Cannot not get Super Process Service");
            return null;
        }
        List<SpPackageRecord> result = null;
        try {
            result = service.getPackagesByName(pkgName, isRecent);
        } catch (Exception e) {
            Logger2.logThrowable("getAllProcessRecord failed!", e);
        }
        return result;
    }

    @Override
    public List<SpProcessRecord> getAllProcesses(boolean isRecent) {
        final ProcessInfoProvider service = ServiceLocator2.getInstance().getProcessService();
        if (service == null) {
            Logger2.error("Cannot not get Super Process Service");
            return null;
        }
        List<SpProcessRecord> result = null;
        try {
            result = service.getAllProcesses(isRecent);
        } catch (Exception e) {
            Logger2.logThrowable("getForegroundProcessRecord failed!", e);
        }
        return result;
    }

    private SuperProcessServiceProxy() {}
}
