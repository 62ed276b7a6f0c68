/*
 * Callbacks for showing and hiding progress, debug text and a result message.
 */
package com.android.vcamera.internal;

public interface ProgressHost {
    void onShowProgress(String info);

    void onHideProgress();

    void onShowDebugInfo(String info);

    void onPopResultInfo(String toastContent);

    void dismissProgress();
}
