/*
 * Runs the dummy camera's threading. A lazily created singleton starts four handler threads, for
 * scheduling, callbacks, tasks and metadata, and messages sent to the scheduling handler are
 * handled here. A message with what 1 carries a DummyCameraInfo, from which a DummyCameraDevice is
 * built on that info's loopers and opened through the camera manager reached via the manager
 * field. That field must therefore be set before such a message arrives. waitUntilIdle lets a
 * caller block until every message already queued on the scheduling thread has run.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CameraAccessException;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.Objects;

public final class DummyCameraHandler implements Handler.Callback{

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully constructed handler to
     * other threads.
     */
    public static volatile DummyCameraHandler instance = null;

    /**
     * Bound to the scheduling thread with this object as its callback, so messages sent to it
     * reach handleMessage.
     */
    public final Handler scheduleHandler;

    public final Handler callbackHandler;

    public final Handler metadataHandler;

    /**
     * Only the looper of the task thread is kept; no handler is created for it here.
     */
    public final Looper taskLooper;

    /**
     * Cast to CameraIdProvider when the open message is handled, so it must hold such an object by
     * then.
     */
    public MarkerInterface6 manager = null;

    public DummyCameraHandler() {
        // scheduleThread为流程调度线程
        final HandlerThread scheduleThread =
                new HandlerThread("DummyCameraScheduleThread");
        // Each thread is started before its looper is read, because HandlerThread.getLooper
        // returns null for a thread that has not started.
        scheduleThread.start();
        this.scheduleHandler = new Handler(scheduleThread.getLooper(), this);
        // callbackThread为DummyCallback相关的回调线程
        final HandlerThread callbackThread = new HandlerThread("DummyCallbackThread");
        callbackThread.start();
        this.callbackHandler = new Handler(callbackThread.getLooper());
        // taskThread为Task的执行线程
        final HandlerThread taskThread = new HandlerThread("DummyTaskThread");
        taskThread.start();
        this.taskLooper = taskThread.getLooper();
        // metadataThread为Metadata执行线程
        final HandlerThread metadataThread =
                new HandlerThread("DummyMetadataThread");
        metadataThread.start();
        metadataHandler = new Handler(metadataThread.getLooper());
    }

    public static DummyCameraHandler getInstance() {
        // The unlocked check skips synchronization once an instance exists, and the second check
        // inside the lock stops two racing threads from each constructing one.
        if (instance == null) {
            synchronized (DummyCameraHandler.class) {
                if (instance == null) {
                    instance = new DummyCameraHandler();
                }
            }
        }
        return instance;
    }

    /**
     * 等待当前流程调度线程里面的任务执行完成，后面再继续新的任务时需要调用该方法等待前面的调度都完成
     */
    public final void waitUntilIdle() {
        // A new lock is used per call. The posted runnable notifies it, and because the scheduling
        // queue runs messages in order, the wake-up comes only after all earlier messages are
        // handled.
        final Object lock = new Object();
        final Runnable runnable = () -> {
            synchronized (lock) {
                lock.notifyAll();
            }
        };
        // Posting while holding the lock means the runnable cannot notify before this thread is
        // waiting. wait releases the lock, which lets the runnable's synchronized block proceed.
        synchronized (lock) {
            scheduleHandler.post(runnable);
            try {
                lock.wait();
            } catch (InterruptedException e) {
                VCameraLog.throwRuntime(e.getMessage());
                // If throwRuntime returns, throw null raises a NullPointerException, so an
                // interrupted wait never returns normally.
                throw null;
            }
        }
    }

    /**
     * Told by the algorithm release callbacks once the algorithm is released after the dummy
     * devices closed.
     */
    public final void onAlgorithmReleased() {
        VCameraLog.logDebug("DummyCameraManager", "onAlgorithmReleased");
    }

    @Override
    public final boolean handleMessage(Message msg) {
        // Only what == 1 is acted on; any other message passes through untouched.
        switch (msg.what) {
            case 1: {
                VCameraLog.logDebug("DummyCameraManager",
                        "Handle message: MSG_OPEN_DUMMY_CAMERA E");
                // 获取DummyCameraInfo以打开camera session
                DummyCameraInfo dummyCameraInfo =
                        (DummyCameraInfo) msg.obj;
                String cameraId = dummyCameraInfo.cameraId;
                ConfigMarker configuration =
                        dummyCameraInfo.configuration;
                // All three loopers come from the handlers inside the message's info, not from
                // this object's own threads.
                Looper taskLooper = dummyCameraInfo.taskHandler.getLooper();
                Looper metadataLooper = dummyCameraInfo.metadataHandler.getLooper();
                Looper callbackLooper = dummyCameraInfo.callbackHandler.getLooper();
                Handler callbackHandler = dummyCameraInfo.callbackHandler;

                // The device must exist before the open call because it is passed to openCamera as
                // the state callback.
                DummyCameraDevice dummyCamera =
                        new DummyCameraDevice(cameraId, configuration, taskLooper,
                                metadataLooper, callbackLooper);
                // 打开一个 DummyCamera
                try {
					// openCamera only submits the request; whether the open succeeds or fails is
					// reported to dummyCamera on callbackHandler's thread.
					VCameraLog.logDummyCamera("DummyCameraManager", cameraId,
							" send open dummy camera request to hal E.");
					((CameraIdProvider) manager).cameraManager.openCamera(cameraId,
							dummyCamera, callbackHandler);
					VCameraLog.logDummyCamera("DummyCameraManager", cameraId,
							" send open dummy camera request to hal X.");
                }
                catch (CameraAccessException ex) {
                    String message = ex.getMessage();
                    // A CameraAccessException with no message makes this throw a
                    // NullPointerException before throwRuntime is reached.
                    Objects.requireNonNull(message);
                    VCameraLog.throwRuntime(message);
                    throw null;
                }

                VCameraLog.logDebug("DummyCameraManager",
                        "Handle message: MSG_OPEN_DUMMY_CAMERA X");
                break;
            }
        }
        // Returning false lets Handler fall back to its own handleMessage, which is empty for this
        // plain Handler, so the result has no effect.
        return false;
    }
}
