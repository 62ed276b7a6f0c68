/*
 * Process-wide singleton that initializes once from an Application, recording the app context,
 * package name and host context, then runs optional strategies registered in slots 0 to 2.
 * enableStrategy0/1/2 must be called before init or initAsync to take effect, and both entry
 * points share the synchronized initStrategies, so concurrent calls run one after the other. The
 * service getters return null until the default strategy has set appContext, then delegate to
 * ServiceLocator. The host context comes from ProcessHelper's context wrapper in the process named
 * by isVivoSps, and otherwise equals the app context.
 */
package com.android.vcamera.internal;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.SparseArray;

import com.sp.sdk.SpSystemStateManager;

public class SuperSdk {

    private static final int STATE_IDLE = 0;
    private static final int STATE_BUSY = 1;
    private static final int STATE_READY = 0;
    private static final int STATE_ERROR = 2;
    private static final int STATE_DONE = 2;
    public static boolean debugMode;
    private final DefaultStrategy defaultStrategy = new DefaultStrategy();
    private Context appContext;
    private String packageName;
    private Context hostContext;
    /**
     * Keyed by slot number 0 to 2; an enable call replaces whatever was in its slot with a new
     * StrategyInitializer.
     */
    private SparseArray<BaseInitializer> strategies = new SparseArray<>();
    private final String processName = ProcessHelper.currentProcessName();
    /**
     * Computed once at construction from the current process name and passed to every strategy's
     * initialize.
     */
    private final boolean isVivoSps = "com.vivo.sps".equals(processName);

    public static SuperSdk getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Return codes: 4 for a null application, 5 if already initialized. Otherwise the default
     * strategy runs first, then slots 0 to 2 in order. The first nonzero code stops
     * initialization.
     */
    private synchronized int initStrategies(boolean async, Application application) {
        // Once the default strategy has succeeded, every later call returns 5, so init is one-shot
        // per process.
        if (application == null) return 4;
        if (defaultStrategy.isInitialized()) return 5;

        int errno = defaultStrategy.initialize(isVivoSps, application);
        if (errno != 0) return errno;
        for (int i = 0; i < 3; i++) {
            BaseInitializer init = strategies.get(i);
            if (init != null) {
                if (init.isInitialized()) return 5;
                // Only the synchronous path returns 3 for a strategy reporting isSupported; the
                // default strategy always answers false, so it never hits this. Example: with
                // strategy 1 supported, init returns 3 after the default succeeded, and a retry
                // then returns 5.
                if (!async && init.isSupported()) return 3;
                errno = init.initialize(isVivoSps, application);
                if (errno != 0) return errno;
            }
        }
        return 0;
    }

    public synchronized Context getAppContext() {
        return appContext;
    }

    public synchronized String getPackageName() {
        return packageName;
    }

    public String getProcessName() {
        return processName;
    }

    public ProcessStatProvider getProcessStatProvider() {
        // A non-null appContext means the default strategy got at least as far as reading the
        // application context.
        return appContext == null ? null : ServiceLocator.getDeviceService();
    }

    public ProcessProtectorBase getProtectVerifier() {
        return appContext == null ? null : ServiceLocator.getSessionService();
    }

    public ProcessReporter getProcessReporter() {
        return appContext == null ? null : ServiceLocator.getStateService();
    }

    public TaskService getTaskService() {
        return appContext == null ? null : ServiceLocator.getTaskService();
    }

    public synchronized Context getHostContext() {
        // Filled lazily when init has not set it, or when the context wrapper was unavailable at
        // init time.
        if (hostContext == null && ProcessHelper.getContextWrapper() != null) {
            hostContext = ProcessHelper.getContextWrapper().getBaseContext();
        }
        return hostContext;
    }

    public SpSystemStateManager getSystemStateManager() {
        return appContext == null ? null : ServiceLocator.getSystemStateManager();
    }

    public int init(Application application) {
        return initStrategies(false, application);
    }

    public void initAsync(final Application application, final ResultCallback2 callback) {
        AsyncTaskRunner.getInstance().submit(new ValueProvider4<Object>() {
            @Override
            public Object get() {
                // The callback receives the same codes as init, but with async true, so supported
                // strategies are initialized instead of rejected with 3.
                callback.onResult(initStrategies(true, application));
                return null;
            }
        });
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public boolean isVivoProcess() {
        return isVivoSps;
    }

    public synchronized SuperSdk enableStrategy1() {
        strategies.put(1, new StrategyInitializer());
        return this;
    }

    public synchronized SuperSdk enableStrategy2() {
        strategies.put(2, new StrategyInitializer());
        return this;
    }

    public synchronized SuperSdk enableStrategy0() {
        strategies.put(0, new StrategyInitializer());
        return this;
    }

    private SuperSdk() {
        Logger2.i("SuperSdk, curretnProcessName:" + processName);
        // debugMode is static, set here once when the single instance is built.
        debugMode = FtBuildInfo.getInstance().isVersionAbove12();
    }

    public interface ResultCallback2 {
        void onResult(int result);
    }

    private static class InstanceHolder {
        /**
         * The JVM initializes this holder once, on the first getInstance call, which builds the
         * singleton lazily.
         */
        private static final SuperSdk INSTANCE = new SuperSdk();
    }

    private class DefaultStrategy extends BaseInitializer {
        @Override
        public int initialize(boolean vivoSps, Application application) throws IllegalArgumentException {
            // appContext and packageName are set before the host check, so a return of 2 leaves
            // them set while initialized stays false and a later init runs this again.
            appContext = application.getBaseContext();
            packageName = appContext.getPackageName();
            if (vivoSps) {
                ContextWrapper cw = ProcessHelper.getContextWrapper();
                if (cw == null) return 2;
                hostContext = cw.getBaseContext();
            } else {
                hostContext = appContext;
            }
            initialized = true;
            return 0;

        }

        @Override
        public boolean isSupported() {
            return false;
        }
    }
}
