/*
 * Ties a result listener to start and stop callbacks: onStart registers it with the
 * ListenerRegistry for the application context, onStop unregisters it, and onDestroy does nothing.
 * Keeping the application context instead of the given one avoids holding on to a shorter-lived
 * context such as an Activity.
 */
package com.android.vcamera.internal;

import android.content.Context;

import androidx.annotation.NonNull;

final class ReceiverLifecycleObserver implements PreviewListenerHolder {

    private final Context appContext;
    final PreviewListenerHolder.ResultListener listener;

    ReceiverLifecycleObserver(@NonNull Context context, @NonNull ResultListener listener) {
        appContext = context.getApplicationContext();
        this.listener = listener;
    }

    @Override
    public void onStart() {
        registerListener();
    }

    @Override
    public void onStop() {
        unregisterListener();
    }

    @Override
    public void onDestroy() {

    }

    private void registerListener() {
        ListenerRegistry.get(appContext).register(listener);
    }

    private void unregisterListener() {
        ListenerRegistry.get(appContext).unregister(listener);
    }
}
