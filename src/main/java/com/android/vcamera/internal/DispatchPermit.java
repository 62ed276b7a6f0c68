/*
 * Hands out one slot at a time, since maxCount is 1, to queued FrameRequestInfo entries; every
 * public method except dispatchPending takes lock. subscribe queues requests and dispatches when
 * the slot is free. dispatchPending moves the queue head into owned and sets the matching global
 * executor's running priority to that request's seqNum. acquire waits on condition while another
 * request holds the slot, and release drops a request from owned or from the queue, dispatches the
 * next one and wakes every waiter.
 */
package com.android.vcamera.internal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Predicate;

/**
 * Distributes the global algorithm workers among queued resource requests.
 */
public final class DispatchPermit {

    /**
     * Dispatched requests; dispatchPending adds to this only while its size is below maxCount,
     * which the constructor fixes at 1.
     */
    public final ArrayList owned;
    public final int maxCount;

    /**
     * Waiting requests; tasks.get(0) is the next to dispatch, in whatever order sortTasks leaves.
     */
    public final PriorityTaskQueue queue;

    public DispatchPermit() {
        this.lock = new ReentrantLock();
        this.condition = lock.newCondition();
        this.queue = new PriorityTaskQueue();
        this.owned = new ArrayList(1);
        maxCount = 1;
    }

    public final void dispatchPending() {
        // Callers must hold lock. The bound is reread on each pass: with maxCount 1 and owned
        // empty, pass 0 dispatches one request, after which the bound is 0 and the loop ends; when
        // the slot is full or the queue is empty, nothing is dispatched.
        for (int i = 0; i < maxCount - this.owned.size(); i++) {
            FrameRequestInfo resourceRequest;
            if (!this.queue.tasks.isEmpty()) {
                resourceRequest = (FrameRequestInfo) this.queue.tasks.remove(0);
            } else {
                resourceRequest = null;
            }
            if (resourceRequest != null) {
                VCameraLog.logDebug("LIFOResourceDistributeSupport", "pollResourceRequest resourceRequest: " + resourceRequest);
                this.owned.add(resourceRequest);

                AlgoCommandExecutor mEventProcessor;
                // Type 1 requests share the executor kept in secondaryState, and all other types
                // share tertiaryState; each is created on first use in CameraStateHolder.instance
                // and reused afterwards.
                if (resourceRequest.algoType == 1) {
                    CameraStateHolder holder = CameraStateHolder.instance;
                    if (holder.secondaryState == null) {
                        holder.secondaryState = new AlgoCommandExecutor("ACME_GLOBAL_LIFO_RAW_ALGO_WORKER");
                    }
                    mEventProcessor = holder.secondaryState;
                } else {
                    CameraStateHolder holder = CameraStateHolder.instance;
                    if (holder.tertiaryState == null) {
                        holder.tertiaryState = new AlgoCommandExecutor("ACME_GLOBAL_LIFO_YUV_ALGO_WORKER");
                    }
                    mEventProcessor = holder.tertiaryState;
                }

                long priority = resourceRequest.seqNum;
                AlgoCommandExecutor2 executor = mEventProcessor.algoScheduler;
                // The priority is written under the executor's own lock, which is separate from
                // this class's lock.
                synchronized (executor.lock) {
                    VCameraLog.logDebug("AlgoCommandExecutor", "setRunningPriority priority: " + priority);
                    executor.commandQueue.currentTime = priority;
                }

                // After a type 1 request is dispatched, the new queue head, if there is one, gets
                // enabled set to true.
                if (resourceRequest.algoType == 1) {
                    FrameRequestInfo next = null;
                    if (!this.queue.tasks.isEmpty()) {
                        next = (FrameRequestInfo) this.queue.tasks.get(0);
                    }
                    if (next != null) {
                        next.enabled = true;
                    }
                }
            }
        }
    }

    public final ReentrantLock lock;
    public final Condition condition;

    public final void acquire(int algoType, long seqNum, long sessionId) {
        this.lock.lock();
        try {
            // When the slot is taken, a caller that does not own it waits for one signal and then
            // returns, and the owner returns at once. When the slot is free, the method dispatches
            // and returns without waiting, whichever request that dispatch picks.
            if (maxCount <= this.owned.size()) {
                if (!this.isOwned(algoType, seqNum, sessionId)) {
                    VCameraLog.logDebug("LIFOResourceDistributeSupport", "acquireResource wait E; ownedList: " + this.owned);
                    this.condition.await();
                    VCameraLog.logDebug("LIFOResourceDistributeSupport", "acquireResource wait X");
                }
                return;
            } else {
                dispatchPending();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            this.lock.unlock();
        }
    }

    public final void subscribe(boolean needRawAlgo, long seqNum, long sessionId, boolean enabled, int storage3ABufferMaxCount) {
        this.lock.lock();
        try {
            VCameraLog.logDebug("LIFOResourceDistributeSupport", "subscribeResource needRawAlgo:" + needRawAlgo + " seqNum:" + seqNum + " sessionId:" + sessionId + " storage3ABufferMaxCount:" + storage3ABufferMaxCount);
            if (needRawAlgo) {
                // Both requests share seqNum and sessionId and differ only in type, so isOwned and
                // release tell them apart by algoType.
                FrameRequestInfo rawRequest = new FrameRequestInfo(1, seqNum, sessionId, enabled, storage3ABufferMaxCount);
                this.queue.tasks.add(rawRequest);
                this.queue.sortTasks();
            }
            FrameRequestInfo yuvRequest = new FrameRequestInfo(2, seqNum, sessionId, enabled, storage3ABufferMaxCount);
            this.queue.tasks.add(yuvRequest);
            this.queue.sortTasks();

            if (this.owned.size() < this.maxCount) {
                dispatchPending();
            }
        } finally {
            this.lock.unlock();
        }
    }

    public final boolean isOwned(int algoType, long seqNum, long sessionId) {
        // Matches on type, seqNum and sessionId together; because the lock is reentrant, release
        // and trySignal can call this while already holding it.
        this.lock.lock();
        try {
            for (final Object itr : this.owned) {
                final FrameRequestInfo resourceRequest = (FrameRequestInfo) itr;
                if (resourceRequest.algoType == algoType && resourceRequest.seqNum == seqNum && resourceRequest.sessionId == sessionId) {
                    return true;
                }
            }
            return false;
        } finally {
            this.lock.unlock();
        }
    }

    public final void release(int algoType, long seqNum, long sessionId) {
        this.lock.lock();
        try {
            // A request that is still queued is removed without ever having run; a match in
            // neither list returns without dispatching or signalling.
            if (!isOwned(algoType, seqNum, sessionId)) {
                Iterator iterator = this.queue.tasks.iterator();
                while (iterator.hasNext()) {
                    final FrameRequestInfo resourceRequest = (FrameRequestInfo) iterator.next();
                    if (resourceRequest.algoType == algoType && resourceRequest.seqNum == seqNum && resourceRequest.sessionId == sessionId) {
                        VCameraLog.logDebug("LIFOResourceDistributeSupport", "release not owned resource of seqNum: " + seqNum + "; algoType: " + algoType + "; sessionId: " + sessionId);
                        iterator.remove();
                        dispatchPending();
                        condition.signalAll();
                        return;
                    }
                }
                return;
            }
            VCameraLog.logDebug("LIFOResourceDistributeSupport", "release resource of seqNum: " + seqNum + "; algoType: " + algoType + "; sessionId: " + sessionId);
            // Example: with (2, 5, 1) owned, release(2, 5, 1) empties owned, dispatchPending moves
            // the queue head in, and signalAll wakes waiting acquire calls so they can return.
            this.owned.removeIf(new Predicate() {
                public boolean test(final Object obj) {
                    final FrameRequestInfo resourceRequest = (FrameRequestInfo) obj;
                    return resourceRequest.algoType == algoType && resourceRequest.seqNum == seqNum && resourceRequest.sessionId == sessionId;
                }
            });
            dispatchPending();
            condition.signalAll();
        } finally {
            this.lock.unlock();
        }
    }

    public final void trySignal(final int algoType, final long seqNum, final long sessionId) {
        this.lock.lock();
        try {
            // Only wakes waiters, and only when the named request holds the slot; neither list is
            // changed.
            if (isOwned(algoType, seqNum, sessionId)) {
                VCameraLog.logDebug("LIFOResourceDistributeSupport", "trySignal resource of seqNum: " + seqNum + "; algoType: " + algoType + "; sessionId: " + sessionId);
                condition.signalAll();
            }
        } finally {
            this.lock.unlock();
        }
    }
}
