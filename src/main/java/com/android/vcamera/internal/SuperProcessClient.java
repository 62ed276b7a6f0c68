/*
 * Singleton client that forwards each SuperProcessService call to the service that ServiceLocator2
 * returns at call time. A missing service or a thrown exception becomes a logged error and a
 * false, null or no-op result. Each observer type has local and non-local register forms sharing
 * one helper. Only a successful non-local registration is also recorded with ReRegisterManager,
 * and a successful unregister removes the callback from it. The ForCurrentPackage variants
 * register non-locally under SuperSdk's process name.
 */
package com.android.vcamera.internal;

import android.os.Bundle;

import com.sp.sdk.ReRegisterManager;

/**
 * 封装superprocess的远程服务的直接调用，错误处理等
 */
public class SuperProcessClient implements SuperProcessService {
    public static SuperProcessClient getInstance() {
        return SuperProcessClient.SingletonHolder.INSTANCE;
    }

    /**
     * A private constructor leaves the holder's instance as the only one this class creates.
     */
    private SuperProcessClient() {
    }

    private boolean registerActivityObserverInternal(boolean local, String focusedPkg,
                                                     RemoteCameraCallback callback) {
        // The service is looked up on every call rather than cached, and a null ends the call with
        // false.
        SuperProcessService superProcessService = ServiceLocator2.getInstance().getService();
        if (superProcessService == null) {
            Logger2.e("Cannot not get Super Process Service");
            return false;
        }
        boolean result = false;
        try {
            result = superProcessService.registerActivityObserver(focusedPkg, callback);
            // A local registration talks only to the service. A successful non-local one is also
            // handed to ReRegisterManager, with null as its third argument.
            if (result && !local) {
                ReRegisterManager.getInstance().registerObserver(focusedPkg, callback, null);
            }
            return result;
        } catch (Exception e) {
            // After a throw, the method returns result as last assigned. That is false if the
            // service call threw, and true if only the ReRegisterManager step threw.
            Logger2.error("registerActivityObserver failed!", e);
        }
        return result;
    }

    private boolean registerMiscObserverInternal(boolean local, String processName, MiscObserver callback) {
        SuperProcessService superProcessService = ServiceLocator2.getInstance().getService();
        if (superProcessService == null) {
            Logger2.e("Cannot not get Super Process Service");
            return false;
        }
        boolean result = false;
        try {
            result = superProcessService.registerMiscObserver(processName, callback);
            // Same rule as the activity helper: only a successful non-local registration reaches
            // ReRegisterManager.
            if (result && !local) {
                ReRegisterManager.getInstance().registerObserver(processName, callback, null);
            }
            return result;
        } catch (Exception e) {
            Logger2.error("doRregisterMiscObserver failed!", e);
        }
        return result;
    }

    /**
     * The local form never reaches ReRegisterManager, so this callback is not recorded there.
     */
    public boolean registerActivityObserverLocal(String focusedPkg, RemoteCameraCallback callback) {
        return registerActivityObserverInternal(true, focusedPkg, callback);
    }

    @Override
    public boolean registerActivityObserver(String focusedPkg, RemoteCameraCallback callback) {
        return registerActivityObserverInternal(false, focusedPkg, callback);
    }

    @Override
    public boolean setBundle(String bundleName, Bundle params) {
        SuperProcessService superProcessService = ServiceLocator2.getInstance().getService();
        if (superProcessService == null) {
            Logger2.e("Cannot not get Super Process Service");
            return false;
        }
        try {
            // Any exception is logged and reported as false, the same result as a missing service.
            return superProcessService.setBundle(bundleName, params);
        } catch (Exception e) {
            Logger2.error("setBundle failed!", e);
        }
        return false;
    }

    public boolean registerMiscObserverLocal(String processName, MiscObserver callback) {
        return registerMiscObserverInternal(true, processName, callback);
    }

    public boolean registerActivityObserverForCurrentPackage(RemoteCameraCallback callback) {
        return registerActivityObserverInternal(false, SuperSdk.getInstance().getProcessName(), callback);
    }

    public boolean registerMiscObserverForCurrentPackage(MiscObserver callback) {
        return registerMiscObserverInternal(false, SuperSdk.getInstance().getProcessName(), callback);
    }

    @Override
    public boolean isMonkeyTesting() {
        SuperProcessService superProcessService = ServiceLocator2.getInstance().getService();
        if (superProcessService == null) {
            Logger2.e("Cannot not get Super Process Service");
            return false;
        }
        try {
            // Both a missing service and a failed call also return false, so callers cannot tell
            // them apart from a real false.
            boolean result = superProcessService.isMonkeyTesting();
            return result;
        } catch (Exception e) {
            Logger2.error("isMonkeyTesting failed!", e);
        }
        return false;
    }

    @Override
    public boolean unregisterActivityObserver(RemoteCameraCallback callback) {
        SuperProcessService superProcessService = ServiceLocator2.getInstance().getService();
        if (superProcessService == null) {
            Logger2.e("Cannot not get Super Process Service");
            return false;
        }
        boolean result = false;
        try {
            result = superProcessService.unregisterActivityObserver(callback);
            // ReRegisterManager drops the callback only after the service confirms the unregister;
            // a false result leaves its record in place.
            if (result) {
                ReRegisterManager.getInstance().unregisterObserver(callback);
            }
            return result;
        } catch (Exception e) {
            Logger2.error("registerActivityObserver failed!", e);
        }
        return result;
    }

    @Override
    public boolean unregisterMiscObserver(MiscObserver callback) {
        SuperProcessService superProcessService = ServiceLocator2.getInstance().getService();
        if (superProcessService == null) {
            Logger2.e("Cannot not get Super Process Service");
            return false;
        }
        boolean result = false;
        try {
            result = superProcessService.unregisterMiscObserver(callback);
            if (result) {
                ReRegisterManager.getInstance().unregisterObserver(callback);
            }
            return result;
        } catch (Exception e) {
            Logger2.error("unregisterMiscObserver failed!", e);
        }
        return result;
    }

    @Override
    public boolean registerMiscObserver(String processName, MiscObserver callback) {
        return registerMiscObserverInternal(false, processName, callback);
    }

    @Override
    public Bundle getBundle(String bundleName) {
        SuperProcessService superProcessService = ServiceLocator2.getInstance().getService();
        if (superProcessService == null) {
            Logger2.e("Cannot not get Super Process Service");
            return null;
        }
        try {
            // A null return covers three cases: no service, a thrown exception, or the service
            // itself returning null.
            return superProcessService.getBundle(bundleName);
        } catch (Exception e) {
            Logger2.error("getBundle failed!", e);
        }
        return null;
    }

    @Override
    public void setGameScene(String packageName, String pid, int status, int apiType, int gameInSplitMode) {
        SuperProcessService superProcessService = ServiceLocator2.getInstance().getService();
        if (superProcessService == null) {
            Logger2.e("Cannot not get Super Process Service");
            return;
        }
        try {
            // Failures are only logged; this void method gives the caller no signal.
            superProcessService.setGameScene(packageName, pid, status, apiType, gameInSplitMode);
        } catch (Exception e) {
            Logger2.error("setGameSecen failed!", e);
        }
    }

    /**
     * Lazy holder: the JVM initializes this class, and so the instance, on the first getInstance
     * call, with class-init thread safety.
     */
    private static class SingletonHolder {
        private static final SuperProcessClient INSTANCE = new SuperProcessClient();
    }
}
