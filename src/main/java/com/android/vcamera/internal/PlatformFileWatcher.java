/*
 * Watches a path for the events in eventMask through one of two back ends, picked once in the
 * constructor. When SuperSdk reports the platform process, it uses an object loaded by class name
 * and driven by reflection; otherwise it uses an Android FileObserver. usePlatformObserver then
 * routes every onStart, onStop and finalize call to that back end, so only one of fileObserver and
 * platformObserver is ever set. Subclasses receive fallback events through onError.
 */
package com.android.vcamera.internal;

import android.os.FileObserver;

public abstract class PlatformFileWatcher implements CaptureStatusListener {
    private FallbackFileObserver fileObserver = null;
    public final int eventMask;
    public final String path;
    private Object platformObserver = null;
    private boolean usePlatformObserver = false;

    public PlatformFileWatcher(String path, int eventMask) {
        this.path = path;
        this.eventMask = eventMask;
        boolean platformProcess = SuperSdk.getInstance().isPlatformProcess();
        this.usePlatformObserver = platformProcess;
        // The fallback observer does not watch yet; it begins only when onStop calls
        // startWatching.
        if (!platformProcess) {
            this.fileObserver = new FallbackFileObserver(path, eventMask);
            return;
        }
        // Each reflective call passes this watcher as its single Object argument, and registration
        // with the platform object happens here, at construction.
        this.platformObserver = ReflectionHelper.getDefault().getInstanceByName("com.vivo.file.SpFileObserverImpl");
        registerPlatform();
    }

    private class FallbackFileObserver extends FileObserver {
        public FallbackFileObserver(String path, int eventMask) {
            super(path, eventMask);
        }

        @Override
        public void onEvent(int eventType, String path) {
            // FileObserver calls onEvent on its own background thread, so onError implementations
            // run off the caller's thread; they receive the raw event bits and the path relative
            // to the watched one.
            PlatformFileWatcher.this.onError(eventType, path);
        }
    }

    @Override
    public void onStart() {
        if (!this.usePlatformObserver) {
            this.fileObserver.stopWatching();
        } else {
            stopPlatformWatching();
        }
    }

    @Override
    public void onStop() {
        if (!this.usePlatformObserver) {
            this.fileObserver.startWatching();
        } else {
            startPlatformWatching();
        }
    }

    @Override
    protected void finalize() throws Throwable {
        if (!this.usePlatformObserver) {
            this.fileObserver.stopWatching();
        } else {
            callPlatformFinalize();
        }
    }

    private void callPlatformFinalize() {
        ReflectionHelper.getDefault().invokeInstanceMethod(this.platformObserver, "finalize", new Class[]{Object.class}, this);
    }

    private void registerPlatform() {
        ReflectionHelper.getDefault().invokeInstanceMethod(this.platformObserver, "register", new Class[]{Object.class}, this);
    }

    private void startPlatformWatching() {
        ReflectionHelper.getDefault().invokeInstanceMethod(this.platformObserver, "startWatching", new Class[]{Object.class}, this);
    }

    private void stopPlatformWatching() {
        ReflectionHelper.getDefault().invokeInstanceMethod(this.platformObserver, "stopWatching", new Class[]{Object.class}, this);
    }

    @Override
    public abstract void onError(int event, String path);
}
