/*
 * Treats named keys in one process-wide static set as simple locks. lock returns false without any
 * change when the key is already held, and true once the key is added. unlock removes the key
 * whether or not it was held, and no call waits or blocks.
 */
package com.android.vcamera.internal;

import java.util.HashSet;
import java.util.Set;

public final class EntryLock {
    private static Set<String> lockedKeys = new HashSet<>();

    private EntryLock() {
    }

    public static boolean isLocked(String key) {
        return lockedKeys.contains(key);
    }

    public static boolean lock(String key) {
        if (isLocked(key)) {
            DebugLog.debug("MicroMsg.MMEntryLock", "locked-" + key);
            return false;
        }
        DebugLog.debug("MicroMsg.MMEntryLock", "lock-" + key);
        return lockedKeys.add(key);
    }

    public static void unlock(String key) {
        lockedKeys.remove(key);
        DebugLog.debug("MicroMsg.MMEntryLock", "unlock-" + key);
    }
}
