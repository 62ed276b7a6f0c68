/*
 * Defines a contract for something that takes an Intent with FrameCallbacks, start and stop
 * notifications and reset. It also answers readiness, activity, enabled-state and action-match
 * queries, and exposes a priority.
 */
package com.android.vcamera.internal;

import android.content.Intent;

public interface IntentHandler {
    boolean handleIntent(Intent intent, FrameCallbacks frameCallbacks);

    boolean isReady();

    boolean onStart(TransactionRequest transactionRequest);

    boolean onStop(com.tencent.mm.sdk.openapi.BaseResp frame2);

    boolean isActive();

    void reset();

    boolean matchesAction(String action);

    int getPriority();

    boolean isEnabled();
}
