/*
 * Forwards Glide lifecycle events (start, stop and destroy) to every registered ImageTarget2. It
 * holds them in a weakly keyed set, so a target that has been garbage collected drops out without
 * needing to be unregistered.
 */
package com.android.vcamera.internal;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import com.bumptech.glide.manager.LifecycleListener;

public final class LifecycleCallbackRegistry
        implements LifecycleListener {
    /**
     * The weak keys let entries vanish once nothing else references a target, and identity follows
     * the target's equals and hashCode.
     */
    private final Set<ImageTarget2<?>> listeners = Collections.newSetFromMap(
            new WeakHashMap<>()
    );

    public void clear() {
        listeners.clear();
    }

    @NonNull
    public List<ImageTarget2<?>> snapshotListeners() {
        // Returns a copy, so callers can iterate it while targets are being added or removed.
        return com.bumptech.glide.util.Util.getSnapshot(listeners);
    }

    public void register(@NonNull ImageTarget2<?> target) {
        listeners.add(target);
    }

    public void unregister(@NonNull ImageTarget2<?> target) {
        listeners.remove(target);
    }

    @Override
    public void onDestroy() {
        // Iterates a snapshot so that a target may unregister itself inside its callback without
        // disturbing the loop.
        for (ImageTarget2<?> target : com.bumptech.glide.util.Util.getSnapshot(listeners)) {
            target.onDestroy();
        }
    }

    @Override
    public void onStart() {
        for (ImageTarget2<?> target : com.bumptech.glide.util.Util.getSnapshot(listeners)) {
            target.onStart();
        }
    }

    @Override
    public void onStop() {
        for (ImageTarget2<?> target : com.bumptech.glide.util.Util.getSnapshot(listeners)) {
            target.onStop();
        }
    }
}
