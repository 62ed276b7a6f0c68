/*
 * Callback interface through which a caller drives a loading view: messages, errors, progress,
 * showing, hiding and dismissing.
 */
package com.android.vcamera.internal;

public interface LoadingViewCallback {
    public void showMessage(String message);

    public void showError(String error);

    public void showLoadingView();

    public void showProgress(String message, int progress);

    public void onHideLoadingView();

    public void dismissDialog();
}
