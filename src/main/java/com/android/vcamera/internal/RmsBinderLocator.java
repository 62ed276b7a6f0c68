/*
 * Looks up the system binder registered as "rms" by calling android.os.ServiceManager.checkService
 * through reflection, then caches the result in a static field so later calls skip the lookup.
 */
package com.android.vcamera.internal;

import android.os.IBinder;
import android.util.Log;

import java.lang.reflect.Method;

public abstract class RmsBinderLocator {
    public static IBinder rmsBinder;
    public static final String TAG = new String("RmsManager");

    public static IBinder getRmsBinder() {
        // Fast path that returns the cached binder without taking the lock.
        IBinder binder = rmsBinder;
        if (binder != null) {
            return binder;
        }
        
        synchronized (RmsBinderLocator.class) {
            // Checked again under the class lock, so a thread that waited does not repeat a lookup
            // another thread already finished.
            if (rmsBinder == null) {
                try {
                    Class<?> serviceManagerClass;
                    try {
                        serviceManagerClass = Class.forName("android.os.ServiceManager");
                    } catch (ClassNotFoundException e) {
                        throw new ClassLoadWrapperException(e);
                    }
                    
                    Method checkServiceMethod = serviceManagerClass.getMethod(
                        "checkService", new Class[]{String.class});
                    // checkService is static, so invoke gets null as its receiver; a null result
                    // leaves the field unset, and the next call tries again.
                    rmsBinder = (IBinder) checkServiceMethod.invoke(
                        null, new Object[]{"rms"});
                } catch (Exception e) {
                    // Reflection exceptions are logged rather than thrown, and the method then
                    // returns the field, which stays null until a lookup succeeds.
                    Log.e(TAG, "getRMS binder error = " + e.getMessage());
                }
            }
        }
        return rmsBinder;
    }
}
