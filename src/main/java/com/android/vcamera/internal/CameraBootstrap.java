/*
 * Builds the camera backend from one shared singleton. initCameraManager first picks a CameraImpl
 * from the version and app-format flags in Utils plus SchedulerSettings.useLifo. On VCF2 and later
 * it stores the context in Engine and, through reflection, gets a camera manager object, opens a
 * device on it with a callback from a DeviceCallbackProxy, and initializes that device, keeping
 * each object in SingletonHandler. Otherwise it stores the context and calls startWorker, which
 * initializes a reprocessor and may start the ReprocessWatchdog thread. SingletonHandler fields
 * are filled only while null, so repeat calls reuse them, but cameraImpl is replaced on every
 * call.
 */
package com.android.vcamera.internal;

import android.content.Context;

import com.android.vcamera.util.Utils;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CameraBootstrap {
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly constructed object.
     */
    public static volatile CameraBootstrap instance;

    /**
     * Becomes true when the worker thread is started; compareAndSet in startWorker lets only one
     * caller win.
     */
    public final AtomicBoolean initialized = new AtomicBoolean(false);

    public CameraImpl cameraImpl;

    public RawDataCallback cameraConfig;

    /**
     * Creates the singleton lazily; the second null check inside the lock stops two racing threads
     * from both constructing one.
     */
    public static CameraBootstrap getInstance() {
        if (instance == null) {
            synchronized (CameraBootstrap.class) {
                if (instance == null) {
                    instance = new CameraBootstrap();
                }
            }
        }

        return instance;
    }

    public final void initCameraManager(Context context) {
        if (SchedulerSettings.instance == null) {
            // Locks on SnapExecutor.class, not SchedulerSettings. Any other code that
            // creates SchedulerSettings.instance must take the same lock for it to stay single.
            synchronized (SnapExecutor.class) {
                if (SchedulerSettings.instance == null) {
                    SchedulerSettings.instance = new SchedulerSettings();
                }
            }
        }
        // Read after the guarded creation above, so settings is never null here.
        SchedulerSettings settings = SchedulerSettings.instance;
        // Choice table. On VCF2 and later: Vcf2CaptureCallback. Otherwise, when the app is neither
        // raw nor yuv, useLifo picks RawReleaseExecutor and else SnapExecutor. When it is
        // raw or yuv, useLifo picks PendingCaptureCallback and else AppSnapExecutor.
        if (!Utils.isVCF2AndHigherVersion()) {
            // 不是vcf2
            if (!Utils.isAppRawVif() && !Utils.isAppYuvVif()) {
                if (settings.useLifo) {
                    this.cameraImpl = ((CameraImpl)new RawReleaseExecutor());
                } else {
                    this.cameraImpl = ((CameraImpl)new SnapExecutor());
                }
            } else if (settings.useLifo) {
                this.cameraImpl = ((CameraImpl)new PendingCaptureCallback());
            } else {
                this.cameraImpl = ((CameraImpl)new AppSnapExecutor());
            }
        } else {
            this.cameraImpl = ((CameraImpl)new Vcf2CaptureCallback());
        }

        if (Utils.isVCF2AndHigherVersion()) {
            // 设置context。
            Engine.getInstance().context = context;
            SingletonHandler singletonHandlerInstance = SingletonHandler.getInstance();
            try {
                // Resolved only once. If the method is not found or the call throws, firstTarget
                // stays null and the next call tries again.
                if (singletonHandlerInstance.firstTarget == null) {
                    Method getInstanceMethod = Reflect.getDeclaredMethodByName("android.hardware.vivocamera.VivoCameraManager", "getInstance");

                    if (getInstanceMethod != null) {
                        getInstanceMethod.setAccessible(true);

                        Object firstTarget = null;
                        try {
                            // Invoked with a null receiver and no arguments, as for a static
                            // method; any exception is printed and leaves firstTarget null.
                            firstTarget = getInstanceMethod.invoke(null, new Object[]{});
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        singletonHandlerInstance.firstTarget = firstTarget;
                    }
                }

                VCameraLog.logDebug("CamMngProxy", "init manager:" + singletonHandlerInstance.firstTarget);

                // Without a manager object, the rest of the setup is skipped and only the log line
                // above records the null.
                if (singletonHandlerInstance.firstTarget != null) {
                    if (singletonHandlerInstance.scheduler == null) {
                        singletonHandlerInstance.scheduler = new CameraCallbackHolder();
                    }

                    if (singletonHandlerInstance.dispatcher == null) {
                        // The dispatcher must exist before open is called, because its callback
                        // field is the listener passed to the device.
                        singletonHandlerInstance.dispatcher = new DeviceCallbackProxy(context, new CallbackHolder2(singletonHandlerInstance));
                    }

                    // 设置监听器
                    Method openDeviceMethod = Reflect.findMethod(singletonHandlerInstance.firstTarget.getClass(), "open", (new Class[]{Context.class, Class.forName("android.hardware.vivocamera.IVivoCameraDeviceCb")}));
                    // If the callback interface class cannot be loaded, Class.forName throws and
                    // the outer catch logs it. The device is opened only once, guarded by
                    // secondTarget.
                    if (openDeviceMethod != null && singletonHandlerInstance.secondTarget == null) {
                        singletonHandlerInstance.secondTarget = openDeviceMethod.invoke(singletonHandlerInstance.firstTarget, context, singletonHandlerInstance.dispatcher.callback);
                    }

                    // android.hardware.vivocamera.VivoCameraDevice initialize
                    if (singletonHandlerInstance.secondTarget != null) {
                        // Runs on every call while secondTarget is set, not only after the first
                        // open.
                        Reflect.invokeMethod("android.hardware.vivocamera.VivoCameraDevice", singletonHandlerInstance.secondTarget, "initialize");
                    }
                }
            } catch (Exception e) {
                // Any reflection failure ends here; cameraImpl and the Engine context were set
                // earlier, so they stay in place.
                VCameraLog.logError("CamMngProxy", "initialize manager error " + e.toString());
                e.printStackTrace();
            }
        } else {
            Engine.getInstance().context = context;
            // On the pre-VCF2 path there is no reflective setup, only the context and the worker.
            startWorker(context);
        }
    }

    /**
     * init runs on every call. The worker thread starts at most once per process, and only while
     * VCameraLog.enabled is true.
     */
    public final void startWorker(Context context) {
        ReprocessorFactory.createForType().init(context, DeviceInfo3.getDeviceInfo());
        // When logging is off the flag stays false, so a later call made with logging enabled can
        // still start the thread.
        if (VCameraLog.enabled && initialized.compareAndSet(false, true)) {
            ReprocessWatchdog holder;
            // Locks on the ReprocessWatchdog class so that its singleton is created at most once
            // across threads.
            synchronized (ReprocessWatchdog.class) {
                if (ReprocessWatchdog.instance == null) {
                    ReprocessWatchdog.instance = new ReprocessWatchdog();
                }
                holder = ReprocessWatchdog.instance;
            }
            // Started outside the lock. The compareAndSet above keeps start from being called
            // twice on this Thread, which Thread would reject.
            holder.thread.start();
        }
    }
}
