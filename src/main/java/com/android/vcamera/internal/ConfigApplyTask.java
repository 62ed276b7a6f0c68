/*
 * Runnable that installs a set of named configuration entries on a RefreshTask, giving it fresh
 * result and state maps. It then sends one message per entry through the DummyCameraHandler
 * singleton's schedule handler. Each message carries the entry key and the target's ParamHolder,
 * and waitUntilIdle is called after every send.
 */
package com.android.vcamera.internal;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

/**
 * Stores the configuration entries on the target task and posts one message per entry.
 */
public final class ConfigApplyTask implements Runnable {
    public final RefreshTask target;
    public final Map entries;
    public final MarkerInterface3 callback;

    public ConfigApplyTask(RefreshTask target, String configId, Map entries,
                           MarkerInterface3 callback) {
        this.target = target;
        this.entries = entries;
        this.callback = callback;
    }

    public final void postEntry(String key, InputStreamConfiguration val) {
        DummyCameraHandler sender = DummyCameraHandler.getInstance();

        ParamHolder identity = target.paramHolder;

        Handler schedule = sender.scheduleHandler;

        schedule.obtainMessage(1,
                        new DummyCameraInfo(key, identity,
                                schedule,
                                sender.callbackHandler,
                                sender.metadataHandler))
                .sendToTarget();

        sender.waitUntilIdle();
    }

    @Override
    public final void run() {
        RefreshTask snapshot = target;

        snapshot.entries = entries;

        snapshot.callback = callback;

        // Sized to the entry count and replaced on every run, so results from an earlier run are
        // dropped.
        snapshot.entryResults = new HashMap(entries.size());

        snapshot.entryStates = new HashMap(entries.size());

        // The fields above are all set before any entry is posted, and entries go out in the map's
        // iteration order.
        entries.forEach((BiConsumer<String, InputStreamConfiguration>) this::postEntry);
    }
}
