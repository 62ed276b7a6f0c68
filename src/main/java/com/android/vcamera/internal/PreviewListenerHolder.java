package com.android.vcamera.internal;

public interface PreviewListenerHolder extends BaseListener {
    /**
     * Event listener
     */
    interface ResultListener {
        /**
         * Takes one boolean result.
         */
        void onResult(boolean z);
    }
}
