/*
 * Glide LifecycleListener extension with a nested callback reporting a boolean connection result.
 */
package com.android.vcamera.internal;

public interface PreviewListenerHolder extends com.bumptech.glide.manager.LifecycleListener {
    /**
     * Event listener
     */
    interface ResultListener {
        void onResult(boolean isConnected);
    }
}
