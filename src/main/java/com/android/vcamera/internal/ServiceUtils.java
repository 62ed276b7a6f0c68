package com.android.vcamera.internal;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;

import androidx.annotation.NonNull;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ServiceUtils {

    /**
     * Throws, so even reflective instantiation fails.
     */
    private ServiceUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Bind the service.
     * <p>To unbinding ,{@link #unbindServiceSafely(ServiceConnection)} is needed</p>
     *
     * @param intent             The intent of the service to bind.
     * @param conn               The connection interface.
     * @param flags              Operation options for the binding.
     */
    public static void bindServiceWithIntent(@NonNull final Intent intent, @NonNull final ServiceConnection conn, final int flags) {
        // Exceptions are printed and swallowed, and the boolean result of bindService is dropped.
        // The caller learns of a failed bind only when no connection arrives.
        try {
            BaseUtils.getApplication().bindService(intent, conn, flags);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bind the service.
     * <p>To unbinding ,{@link #unbindServiceSafely(ServiceConnection)} is needed</p>
     *
     * @param cls             The name of the class to be bound service.
     * @param conn               The connection interface.
     * @param flags              Operation options for the binding.
     */
    public static void bindServiceByClass(@NonNull final Class<?> cls, @NonNull final ServiceConnection conn, final int flags) {
        // Builds an explicit intent from the application context and the class.
        bindServiceWithIntent(new Intent(BaseUtils.getApplication(), cls), conn, flags);
    }

    /**
     * Returns null, not an empty set, when no services are listed, so callers must check for null.
     * Duplicate class names collapse into one entry.
     */
    public static Set<String> getRunningServiceNames() {
        final ActivityManager manager = (ActivityManager) BaseUtils.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service.
        final List<ActivityManager.RunningServiceInfo> service = manager.getRunningServices(Integer.MAX_VALUE);
        final Set<String> serviceSet = new HashSet<>();
        if (service != null && service.size() != 0) {
            for (ActivityManager.RunningServiceInfo runningService : service) {
                final String name = runningService.service.getClassName();
                serviceSet.add(name);
            }
            return serviceSet;
        }
        return null;
    }

    /**
     * Return whether the service is running.
     *
     * @param cls The service class.
     * @return {@code true}: yes<br>{@code false}: no
     */
    public static boolean isServiceRunningByClass(@NonNull final Class<?> cls) {
        return isServiceRunningByName(cls.getName());
    }

    /**
     * Return whether the service is running.
     *
     * @param className The name of service.
     * @return {@code true}: yes<br>{@code false}: no
     */
    public static boolean isServiceRunningByName(@NonNull final String className) {
        // Any exception, including a missing manager, gives false.
        try {
            final ActivityManager manager = (ActivityManager) BaseUtils.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
            final List<ActivityManager.RunningServiceInfo> service = manager.getRunningServices(Integer.MAX_VALUE);
            if (service != null && service.size() != 0) {
                for (ActivityManager.RunningServiceInfo runningSerice : service) {
                    if (className.equals(runningSerice.service.getClassName())) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Start the service.
     *
     * @param service The service to start.
     */
    public static void startServiceCompat(final Intent service) {
        try {
            // From API 26, startForegroundService is used. The started service must then call
            // startForeground promptly, or the system stops it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                BaseUtils.getApplication().startForegroundService(service);
            } else {
                BaseUtils.getApplication().startService(service);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stop the service.
     * <p>Bound ,it will stop after onUnbind.</p>
     *
     * @param name The name of the service to stop.
     * @return {@code true}: yes<br>{@code false}: no
     */
    public static boolean stopServiceSafely(@NonNull final Intent name) {
        // Returns false both when no service was stopped and when stopService threw.
        try {
            return BaseUtils.getApplication().stopService(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Unbind the service.
     *
     * @param conn The connection interface.
     */
    public static void unbindServiceSafely(@NonNull final ServiceConnection conn) {
        // No try here. unbindService throws IllegalArgumentException for a connection that is not
        // bound.
        BaseUtils.getApplication().unbindService(conn);
    }

}
