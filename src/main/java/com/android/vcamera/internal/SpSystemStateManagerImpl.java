package com.android.vcamera.internal;

import com.sp.sdk.ReRegisterManager;
import com.sp.sdk.SpSystemStateManager;

import java.util.List;

/**
 * Forwards system state observers and queries to the super process service. The service is looked
 * up on every call, and a missing service gives false or 0.
 */
public class SpSystemStateManagerImpl extends SpSystemStateManager {

    /**
     * When local is false, a successful registration is also handed to ReRegisterManager so it is
     * replayed after the service restarts.
     */
    private static boolean registerObserverInternal(boolean local, String processName, IVivoCameraDevice observer,
                                                    List<SystemStateRecord> list) {
        SystemStateListener service = ServiceLocator2.getInstance().getService();
        if (service == null) {
            Logger2.e("Cannot not get Super Process Service");
            return false;
        }
        boolean result = false;
        try {
            result = service.reportSystemState(processName, observer, list);
            if (result && !local) {
                ReRegisterManager.getInstance().registerObserver(processName, observer, list);
            }
            return result;
        } catch (Exception e) {
            Logger2.error("registerSystemStateObserver failed!", e);
        }
        return result;
    }

    /**
     * Registers again after the service restarted; not recorded for replay a second time.
     */
    public static boolean applyRecords(String processName, IVivoCameraDevice observer, List<SystemStateRecord> list) {
        return registerObserverInternal(true, processName, observer, list);
    }

    @Override
    public boolean applyObserverFor(String processName, IVivoCameraDevice observer, List<SystemStateRecord> list) {
        return registerObserverInternal(false, processName, observer, list);
    }

    @Override
    public boolean applyObserver(IVivoCameraDevice observer, List<SystemStateRecord> list) {
        SystemStateListener service = ServiceLocator2.getInstance().getService();
        if (service == null) {
            Logger2.e("Cannot not get Super Process Service");
            return false;
        }
        boolean result = false;
        try {
            result = service.updateSystemState(observer, list);
            if (result) {
                ReRegisterManager.getInstance().updateObserverRecords(observer, list);
            }
            return result;
        } catch (Exception e) {
            Logger2.error("updateSystemStateObserver failed!", e);
        }
        return result;
    }

    @Override
    public int queryScene(String processName, int majorScene) {
        SystemStateListener service = ServiceLocator2.getInstance().getService();
        if (service == null) {
            Logger2.e("Cannot not get Super Process Service");
            return 0;
        }
        try {
            return service.getStateCode(processName, majorScene);
        } catch (Exception e) {
            Logger2.error("getSystemState failed!", e);
        }
        return 0;
    }
}
