package com.android.vcamera.internal;

import android.os.IBinder;

import com.sp.sdk.SpServerStub;

/**
 * Finds the super process service, registered with the service manager as "sps_rms". The binder
 * is looked up on every call, so a service that comes back after dying is picked up; null when it
 * is not registered.
 */
public class ServiceLocator2 {

    public static ServiceLocator2 getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ServiceLocator2() {
    }

    public CompositeService getService() {
        IBinder service = ServiceManagerDelegate.getInstance().checkService(SpServerConstants.SPS_RMS_KEY);
        return service != null ? SpServerStub.asInterface(service) : null;
    }

    public ProcessInfoProvider getProcessService() {
        return getService();
    }

    public SceneEventListener getSceneEventListener() {
        return getService();
    }

    public SpCallerRecordReporter getCallerRecordReporter() {
        return getService();
    }

    private static class InstanceHolder {
        private static final ServiceLocator2 INSTANCE = new ServiceLocator2();
    }
}
