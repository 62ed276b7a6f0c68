/*
 * Reports an operation's outcome in one of three ways: success with a result, cancellation, or an
 * error.
 */
package com.android.vcamera.internal;

import com.facebook.FacebookException;

import org.jetbrains.annotations.NotNull;

/**
 * A callback for FacebookSdk operations.
 */
public interface FacebookCallback<RESULT> {
    public void onSuccess(RESULT result);

    public void onCancel();

    public void onError(@NotNull FacebookException exception);
}
