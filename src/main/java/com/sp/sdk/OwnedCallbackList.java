/*
 * Keeps a side table, keyed by binder, of each callback's owner name and cookie next to the
 * RemoteCallbackList's own registrations, and uses it to cap each owner at five callbacks.
 * registerCallback records an entry first and then registers the callback with that entry as the
 * list's cookie. Broadcasts and death notices therefore see the entry, while getBroadcastCookie
 * hands back only the caller's cookie.
 */
package com.sp.sdk;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteCallbackList;
import android.text.TextUtils;

import com.android.vcamera.internal.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 这个类保存了HashMap<IBinder, OwnedCallbackList<E>.CallbackEntry> 适用于存在多callback 多owner情况
  */
public class OwnedCallbackList<E extends IInterface> extends RemoteCallbackList<E> {
    /**
     * Maps each registered callback's binder to its entry, and also serves as the lock for every
     * access to itself.
     */
    private HashMap<IBinder, OwnedCallbackList<E>.CallbackEntry> callbacks;

    /**
     * The base list stores an instance of this, not the raw caller cookie.
     */
    private class CallbackEntry {
        String owner;
        Object cookie;

        CallbackEntry(String owner, Object cookie) {
            this.owner = owner;
            this.cookie = cookie;
        }
    };
    private static final int MAX_CALLBACKS_PER_OWNER = 5;

    public OwnedCallbackList() {
        callbacks = new HashMap<>();
    }

    /**
     * Returns the new entry, or null when refused. A token already held by the same owner is
     * replaced, so re-registering never hits the cap. Any other token, including one held by
     * another owner, is accepted only while this owner has fewer than five entries. Example: owner
     * "a" with 5 tokens adds a sixth, countByOwner gives 5, which is not below 5, so the result is
     * null.
     */
    private OwnedCallbackList<E>.CallbackEntry addEntry(String owner, IBinder token, Object cookie) {
        OwnedCallbackList<E>.CallbackEntry value;
        synchronized (callbacks) {
            if ((callbacks.get(token) != null && callbacks.get(token).owner.equals(owner)) || countByOwner(owner) < MAX_CALLBACKS_PER_OWNER) {
                value = new CallbackEntry(owner, cookie);
                callbacks.put(token, value);
            } else {
                value = null;
            }
            return value;
        }
    }

    /**
     * This is a linear scan with no lock of its own. It is called only from addEntry, which
     * already holds the map's lock.
     */
    private int countByOwner(String owner) {
        int count = 0;
        for (OwnedCallbackList<E>.CallbackEntry value :callbacks.values()) {
            if (value.owner.equals(owner)) {
                count++;
            }
        }
        return count;
    }

    private void removeEntry(IBinder token) {
        synchronized (callbacks) {
            callbacks.remove(token);
        }
    }

    private void logCallbacks() {
        synchronized (callbacks) {
            int count = 1;
            int total = callbacks.size();
            for (IBinder token : callbacks.keySet()) {
                Logger2.log(count + " in " + total + ", " + token + " : owner:" +
                        callbacks.get(token).owner + " cookie:" + callbacks.get(token).cookie);
                count++;
            }
        }
    }

    /**
     * Returns false for an empty owner, a null callback or an owner over quota. Otherwise it
     * returns the base register result.
     */
    public boolean registerCallback(String owner, E callback, Object cookie) {
        if(TextUtils.isEmpty(owner) || callback == null) {
            return false;
        }
        OwnedCallbackList<E>.CallbackEntry entry = addEntry(owner, callback.asBinder(), cookie);
        if (entry == null) {
            Logger2.error(owner + " register too many callbacks");
            return false;
        }
        // The base list keeps the entry, which getBroadcastCookie and onCallbackDied cast back.
        return register(callback, entry);
    }

    /**
     * Removes the side-table entry before unregistering, so the owner's quota is freed. A null
     * callback gives false.
     */
    public boolean unregisterCallback(E callback) {
        if (callback != null) {
            removeEntry(callback.asBinder());
            return unregister(callback);
        }
        return false;
    }

    /**
     * 从callback已登记的场景记录中移除recordList中的记录，并用剩余的记录重新注册；
     * callback或recordList为null时注销callback。
     *
     * @param callback        更新的observer
     * @param recordList      要移除的场景记录
     * @return boolean成功true，失败为false
     */
    public boolean updateRecords(E callback, List<SpSystemStateManager.SystemStateRecord> recordList) {
        if (callback != null && recordList != null) {
            logCallbacks();
            synchronized (callbacks) {
                OwnedCallbackList<E>.CallbackEntry gameSceneEntry = callbacks.get(callback.asBinder());
                List<SpSystemStateManager.SystemStateRecord> newRecordList = new ArrayList<SpSystemStateManager.SystemStateRecord>();
                if (gameSceneEntry == null) {
                    return false;
                }

                if (gameSceneEntry.cookie instanceof List<?>) {
                    for (SpSystemStateManager.SystemStateRecord gameSceneRecord : (List<SpSystemStateManager.SystemStateRecord>) gameSceneEntry.cookie) {
                        newRecordList.add(gameSceneRecord);
                    }
                }
                // Records are removed by equals. Example: a cookie of [A, B, C] and a recordList
                // of [B] leave [A, C]; a cookie that is not a List leaves an empty list.
                newRecordList.removeAll(recordList);
                // This call holds the map's lock. Java monitors are reentrant, so addEntry can
                // take the lock again, and the same owner on the same token passes the quota
                // check.
                return registerCallback(gameSceneEntry.owner, callback, newRecordList);
            }
        } else {
            return unregisterCallback(callback);
        }
    }

    @Override
    public Object getBroadcastCookie(int index) {
        Object entry = super.getBroadcastCookie(index);
        if (entry != null) {
            return ((CallbackEntry) entry).cookie;
        }
        return null;
    }

    @Override
    public void onCallbackDied(IInterface owner, Object cookie) {
        // The base list calls this when the callback's process dies; the parameter named owner is
        // the dead callback. Removing its entry frees a slot in the owner's quota.
        Logger2.log("onCallbackDied " + (cookie == null ? "null" : ((CallbackEntry) cookie).owner));
        if (owner != null) {
            removeEntry(owner.asBinder());
        }
    }
}
