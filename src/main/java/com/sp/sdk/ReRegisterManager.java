/*
 * Keeps a process-wide record of registered binder observers and protect records and replays them
 * when the remote service "sps_rms" restarts. A private HandlerThread runs two delayed messages:
 * one links a death recipient to the service, and one runs a pass that re-registers observers by
 * their runtime type and resubmits protect records. When the service dies, every observer gets a
 * fresh budget of ten attempts and both messages are queued again. The retry pass queues itself
 * again every 1000 ms until the service is found and no observer has attempts left. Public methods
 * only change the two collections, each under its own lock; all remote calls are made on the
 * handler thread.
 */
package com.sp.sdk;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Message;

import com.android.vcamera.internal.CompositeService;
import com.android.vcamera.internal.IVivoCameraDevice;
import com.android.vcamera.internal.Logger2;
import com.android.vcamera.internal.MiscObserver;
import com.android.vcamera.internal.RemoteCameraCallback;
import com.android.vcamera.internal.RemoteServiceInterface;
import com.android.vcamera.internal.ServiceManagerDelegate;
import com.android.vcamera.internal.SpSystemStateManagerImpl;
import com.android.vcamera.internal.SuperProcessClient;
import com.android.vcamera.internal.SuperProcessServiceProxy;
import com.android.vcamera.internal.SuperSdk;
import com.sp.sdk.SpSystemStateManager.SystemStateRecord;
import com.sp.sdk.protect.SpProtectRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReRegisterManager {
    /**
     * The number of failed re-register passes an observer gets after each service death before it
     * is given up on.
     */
    private static final int MAX_RETRY_COUNT = 10;
    private final HashMap<IInterface, ObserverEntry> observers = new HashMap();
    private final List<SpProtectRecord> protectRecords = new ArrayList();
    private ReRegisterHandler handler;

    private class ObserverEntry {
        IInterface observer;

        String tag;

        Object payload;

        /**
         * A positive value means a re-register is still due, and 0 means it is done or given up.
         * New and re-put entries start at MAX_RETRY_COUNT, so the next retry pass will re-register
         * them too.
         */
        int retryCount;

        private ObserverEntry(String tag, IInterface observer, Object payload) {
            this.tag = tag;
            this.observer = observer;
            this.payload = payload;
            this.retryCount = MAX_RETRY_COUNT;
        }

        /**
         * Never goes below 0. The tenth failure in a row brings it from 1 to 0 and logs the
         * give-up once.
         */
        private void decrementRetry() {
            if (this.retryCount > 0) {
                this.retryCount--;
            }
            if (this.retryCount == 0) {
                Logger2.e("Retried failed");
            }
        }

        /**
         * Marks a successful re-register; canRetry() then turns false, so later passes skip this
         * entry until the next server death.
         */
        private void clearRetries() {
            this.retryCount = 0;
        }

        private void resetRetries() {
            this.retryCount = MAX_RETRY_COUNT;
        }

        private boolean canRetry() {
            return this.retryCount > 0;
        }
    }

    private class ReRegisterHandler extends Handler {
        private static final int MSG_REREGISTER = 1;
        private static final int MSG_RETRY = 2;

        private ReRegisterHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // MSG_REREGISTER re-attaches the death link to the new service binder; MSG_RETRY runs
            // one replay pass, which may queue the next one itself.
            switch (msg.what) {
                case MSG_REREGISTER:
                    ReRegisterManager.this.registerDeathRecipient();
                    break;
                case MSG_RETRY:
                    ReRegisterManager.this.reregisterAll();
                    break;
                default:
            }
        }
    }

    /**
     * The holder class is loaded only on the first getInstance() call, so the singleton, and with
     * it the handler thread, is created lazily and exactly once.
     */
    private static class InstanceHolder {
        private static final ReRegisterManager INSTANCE = new ReRegisterManager();
    }

    private void putObserver(String tag, IInterface observer, Object payload) {
        synchronized (this.observers) {
            // Keyed by the observer itself, so registering the same observer again replaces its
            // tag and payload and resets its attempts to MAX_RETRY_COUNT.
            this.observers.put(observer, new ObserverEntry(tag, observer, payload));
        }
    }

    /**
     * Chooses the registration call from the observer's runtime type and returns whether that call
     * succeeded. The payload is cast to a List or an ArrayList for the second and fourth types, so
     * a non-list payload throws ClassCastException. An unmatched type returns true, which marks
     * the entry done instead of retrying it ten times.
     */
    private boolean notifyObserver(String tag, IInterface observer, Object payload) {
        if (observer instanceof RemoteCameraCallback) {
            return SuperProcessClient.getInstance().registerActivityObserverLocal(tag, (RemoteCameraCallback) observer);
        }
        if (observer instanceof RemoteServiceInterface) {
            return SuperProcessServiceProxy.getInstance().registerProcessObserver(tag, (RemoteServiceInterface) observer, (List)payload);
        }
        if (observer instanceof MiscObserver) {
            return SuperProcessClient.getInstance().registerMiscObserverLocal(tag, (MiscObserver) observer);
        }
        if (observer instanceof IVivoCameraDevice) {
            return SpSystemStateManagerImpl.applyRecords(tag, (IVivoCameraDevice) observer, (ArrayList)payload);
        }
        Logger2.e("Can not match Observer!");
        return true;
    }

    private void reAddProtectRecords(CompositeService cssInterface) {
        Logger2.i("doReAddProtect");
        synchronized (this.protectRecords) {
            if (this.protectRecords.size() > 0) {
                Iterator<SpProtectRecord> it = this.protectRecords.iterator();
                while (it.hasNext()) {
                    SpProtectRecord record = it.next();
                    // Carries over only the time left: a record with 3000 remaining is resubmitted
                    // with timeout 3000, while one with 0 or less is dropped from the list for
                    // good.
                    int timeout = record.remainingTime();
                    if (timeout > 0) {
                        record.timeout = timeout;
                    } else {
                        it.remove();
                        Logger2.e("protect Record is timeout");
                    }
                }
                // Resubmits the whole surviving list in one call, under this process's uid, pid
                // and SuperSdk process name.
                SuperSdk.getInstance().getProtectVerifier().verifyRecordsInternal(true, android.os.Process.myUid(), android.os.Process.myPid(), SuperSdk.getInstance().getProcessName(), protectRecords);
            } else {
                Logger2.e("protect list is null");
            }
        }
    }

    private void retryObservers(CompositeService cssInterface) {
        // Keeps the observers lock while the remote register calls run, so public register and
        // unregister calls wait until the pass ends.
        synchronized (this.observers) {
            for (Map.Entry<IInterface, ObserverEntry> entry : this.observers.entrySet()) {
                ObserverEntry observerEntry = entry.getValue();
                if (observerEntry.canRetry()) {
                    if (notifyObserver(observerEntry.tag, observerEntry.observer, observerEntry.payload)) {
                        observerEntry.clearRetries();
                    } else {
                        observerEntry.decrementRetry();
                    }
                }
            }
        }
    }

    public static ReRegisterManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private CompositeService fetchRemoteService() {
        // Returns null while the service is not published, which reregisterAll treats as a reason
        // to try again.
        IBinder service = ServiceManagerDelegate.getInstance().checkService("sps_rms");
        return service != null ? SpServerStub.asInterface(service) : null;
    }

    private void registerDeathRecipient() {
        try {
            // If the service is absent, checkService yields null and this call throws
            // NullPointerException, which the catch handles; linking is therefore retried every
            // second until the service appears.
            ServiceManagerDelegate.getInstance().checkService("sps_rms").linkToDeath(new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    ReRegisterManager.this.onServerDied();
                }
            }, 0);
        } catch (Exception e) {
            Logger2.error("linkToDeath failed", e);
            scheduleReregister();
        }
    }

    /**
     * Re-registers observers before resubmitting protect records, and only when the service is
     * reachable.
     */
    private void reregisterAll() {
        CompositeService cssInterface = fetchRemoteService();
        if (cssInterface != null) {
            retryObservers(cssInterface);
        }
        if (cssInterface != null) {
            reAddProtectRecords(cssInterface);
        }
        // Reschedules while the service is missing or any entry has attempts left. Successes set
        // the count to 0 and failures count down to 0, so the loop ends after at most ten failed
        // passes once the service is reachable.
        if (cssInterface == null || hasPendingRetry()) {
            scheduleRetry();
        }
    }

    private boolean hasPendingRetry() {
        synchronized (this.observers) {
            for (Map.Entry<IInterface, ObserverEntry> entry : this.observers.entrySet()) {
                if (entry.getValue().canRetry()) {
                    return true;
                }
            }
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    private List<SystemStateRecord> toRecordList(Object payload) {
        List<SystemStateRecord> out = new ArrayList();
        if (payload instanceof List) {
            for (SystemStateRecord systemStateRecord : (List<SpSystemStateManager.SystemStateRecord>) payload) {
                out.add(systemStateRecord);
            }
        }
        return out;
    }

    private void onServerDied() {
        Logger2.i("server died");
        // Attempts are reset before the retry is queued, so the new service instance gets every
        // observer again, including ones already marked done.
        resetAllRetries();
        scheduleRetry();
        // Links again so that a later death of the restarted service is also caught.
        scheduleReregister();
    }

    private void removeObserver(IInterface observer) {
        synchronized (this.observers) {
            this.observers.remove(observer);
        }
    }

    private void resetAllRetries() {
        synchronized (this.observers) {
            for (Map.Entry<IInterface, ObserverEntry> entry : this.observers.entrySet()) {
                entry.getValue().resetRetries();
            }
        }
    }

    private void scheduleReregister() {
        // Removing the pending message first folds repeated calls into a single run 1000 ms after
        // the last call.
        Handler current = this.handler;
        if (current != null) {
            current.removeMessages(ReRegisterHandler.MSG_REREGISTER);
            this.handler.sendEmptyMessageDelayed(ReRegisterHandler.MSG_REREGISTER, 1000);
        }
    }

    private void scheduleRetry() {
        Handler current = this.handler;
        if (current != null) {
            current.removeMessages(ReRegisterHandler.MSG_RETRY);
            this.handler.sendEmptyMessageDelayed(ReRegisterHandler.MSG_RETRY, 1000);
        }
    }

    /**
     * Null or empty input is ignored. An equal record already in the list, judged by
     * SpProtectRecord.equals, is removed and the new one appended, so each record appears once and
     * the newest copy is resubmitted.
     */
    public void addProtectRecords(List<SpProtectRecord> records) {
        if (records != null && records.size() > 0) {
            synchronized (this.protectRecords) {
                for (SpProtectRecord r : records) {
                    if (this.protectRecords.contains(r)) {
                        this.protectRecords.remove(r);
                    }
                    this.protectRecords.add(r);
                }
            }
        }
    }

    public void registerObserver(String tag, IInterface observer, Object payload) {
        // A null observer is only logged; it would otherwise become a map key that no binder death
        // could ever replay.
        if (observer == null) {
            Logger2.e("record register failed.");
        } else {
            putObserver(tag, observer, payload);
        }
    }

    public void clearProtectRecords() {
        synchronized (this.protectRecords) {
            this.protectRecords.clear();
        }
    }

    public void removeProtectRecords(List<SpProtectRecord> records) {
        if (records != null && records.size() > 0) {
            synchronized (this.protectRecords) {
                for (SpProtectRecord r : records) {
                    if (this.protectRecords.contains(r)) {
                        this.protectRecords.remove(r);
                    }
                }
            }
        }
    }

    public void unregisterObserver(IInterface observer) {
        if (observer != null) {
            removeObserver(observer);
        }
    }

    /**
     * Holding the observers lock around unregister and register is allowed because Java monitors
     * are reentrant, and it keeps the swap atomic for other callers. If the observer was never
     * registered, non-null records change nothing.
     */
    public void updateObserverRecords(IInterface observer, List<SystemStateRecord> records) {
        if (records != null) {
            synchronized (this.observers) {
                ObserverEntry entry = this.observers.get(observer);
                if (entry != null) {
                    // Keep only the stored records not contained in the given list, then register again with them
                    Set<SystemStateRecord> difference = new HashSet(toRecordList(entry.payload));
                    // Relies on SystemStateRecord equality of major and minor scene only: with
                    // stored (1000,1),(1001,0) and given (1000,1), only (1001,0) remains, whatever
                    // the extras hold.
                    difference.removeAll(new HashSet(records));
                    ArrayList<SystemStateRecord> tempRecords = new ArrayList(difference);
                    unregisterObserver(observer);
                    // Putting the entry again resets its attempts, so the next retry pass
                    // registers it with the reduced list.
                    registerObserver(entry.tag, observer, tempRecords);
                }
            }
            return;
        }
        // A null list removes the observer entirely rather than removing records from it.
        unregisterObserver(observer);
    }

    private ReRegisterManager() {
        // Starts the thread and creates the handler before scheduling, so the first death link is
        // tried 1000 ms after the singleton is created.
        HandlerThread thread = new HandlerThread("sp_reregister");
        thread.start();
        this.handler = new ReRegisterHandler(thread.getLooper());
        scheduleReregister();
    }
}
