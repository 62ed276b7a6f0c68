/*
 * Package-private PreviewListenerHolder whose onStart, onStop and onDestroy overrides all do
 * nothing at all.
 */
package com.android.vcamera.internal;

class EmptyLifecycleCallbacks implements PreviewListenerHolder {
    EmptyLifecycleCallbacks() {
    }

    @Override
    public void onStart() {
        // empty impl
    }

    @Override
    public void onStop() {
        // empty impl
    }

    @Override
    public void onDestroy() {
        // empty impl
    }
}
