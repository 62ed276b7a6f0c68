/*
 * Lazily created singleton that loads android.os.ServiceManager by reflection once, in its
 * constructor. It then resolves its static checkService and getService methods on first use and
 * invokes them with a service name to obtain an IBinder. Reflection failures are printed and null
 * is returned. If the class could not be loaded, every call logs an error and returns null.
 */
package com.android.vcamera.internal;

import android.os.IBinder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ServiceManagerDelegate {
    private static final String TAG = "ServiceManagerDelegate";
    private static volatile ServiceManagerDelegate instance;
    private Class<?> serviceManagerClass;
    private Method checkServiceMethod;
    private Method getServiceMethod;

    private ServiceManagerDelegate() {
        try {
            serviceManagerClass = Class.forName("android.os.ServiceManager");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Double-checked locking on the class, with a volatile field so other threads see the finished
     * instance.
     */
    public static ServiceManagerDelegate getInstance() {
        if (instance == null) {
            synchronized (ServiceManagerDelegate.class) {
                if (instance == null) {
                    instance = new ServiceManagerDelegate();
                }
            }
        }
        return instance;
    }

    /**
     * Looks up a service by name through ServiceManager.checkService via reflection.
     * Returns null if the lookup fails.
     */
    public IBinder checkService(String name) {
        try {
            if (serviceManagerClass != null) {
                // The Method is resolved on first call and reused afterwards.
                if (checkServiceMethod == null) {
                    checkServiceMethod = serviceManagerClass.getMethod("checkService", String.class);
                    checkServiceMethod.setAccessible(true);
                }
                // Invoked with a null receiver, which works because the method is static.
                IBinder iBinder = (IBinder) checkServiceMethod.invoke(null, name);
                Logger2.debug(TAG, "mCheckService : " + name + "=" + iBinder);
                return iBinder;
            } else {
                Logger2.error(TAG, "mCheckService but ServiceManager class is null");
            }
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Follows the same pattern as checkService, with its own cached Method and the same null
     * result on failure.
     */
    public IBinder getService(String name) {
        try {
            if (serviceManagerClass != null) {
                if (getServiceMethod == null) {
                    getServiceMethod = serviceManagerClass.getMethod("getService", String.class);
                    getServiceMethod.setAccessible(true);
                }
                IBinder iBinder = (IBinder) getServiceMethod.invoke(null, name);
                Logger2.debug(TAG, "getService : " + name + "=" + iBinder);
                return iBinder;
            } else {
                Logger2.error(TAG, "getService but ServiceManager class is null");
            }
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }
}
