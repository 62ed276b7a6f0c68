/*
 * Queues photo snap tasks and delivers their results to an AppVifCallback from a background loop.
 * Submissions, the snap runs and session-close handling are all posted to the executor of
 * submitScheduler, while a second scheduler's executor runs runResultLoop. The queue and
 * waitingSnap, which is the snap currently being delivered, are shared between these threads and
 * are changed under the lock. notEmpty wakes the loop when a snap is queued. setCallback must be
 * called before any snap yields data, because delivery calls the callback without a null check.
 */
package com.android.vcamera.internal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class SnapExecutor implements CameraImpl {
    
    public AppVifCallback callback;
    
    public final ReentrantLock lock;
    public final Condition notEmpty;
    /**
     * Volatile because handleSessionClosed may swap in a new deque that other threads then read;
     * the deque's default capacity is Integer.MAX_VALUE.
     */
    public volatile LinkedBlockingDeque<SnapTask> snapQueue;
    public final DeviceInfo3 submitScheduler;
    
    
    /**
     * Set when runResultLoop takes a snap and cleared after its delivery, both under the lock.
     */
    public volatile SnapTask waitingSnap;
    
    public SnapExecutor() {
        super();
        snapQueue = new LinkedBlockingDeque<SnapTask>();
        lock = new ReentrantLock();
        notEmpty = lock.newCondition();
        submitScheduler = new DeviceInfo3("SnapSubmitScheduler");
        // The result loop is submitted here once, so each SnapExecutor starts consuming its queue
        // as soon as it is built.
        final DeviceInfo3 scheduler = new DeviceInfo3("SnapResultScheduler");
        final SingleThreadExecutor inbox = (SingleThreadExecutor) scheduler.createExecutor();
        final ExecutorService delegate = inbox.executor;
        final Runnable command = SnapExecutor.this::runResultLoop;
        delegate.submit(command);
    }
    
    /**
     * Goes through the same executor as enqueueSnap instead of running on the caller's thread.
     */
    @Override
    public final void onSessionClosed() {
        VCameraLog.logDebug("SnapExecutor", "call onSessionClosed");
        final DeviceInfo3 scheduler = this.submitScheduler;
        final SingleThreadExecutor inbox = (SingleThreadExecutor) scheduler.createExecutor();
        final ExecutorService delegate = inbox.executor;
        final Runnable command = SnapExecutor.this::handleSessionClosed;
        delegate.submit(command);
    }
    
    @Override
    public final int getPendingCount() {
        // Copies the queue without the lock, so the result is a snapshot that can race with the
        // loop; two queued snaps plus one in delivery give 3.
        final ArrayList list = new ArrayList();
        if (!this.snapQueue.isEmpty()) {
            for(final SnapTask task : this.snapQueue){
                list.add(task);
            }
        }
        if (this.waitingSnap != null) {
            list.add(0, this.waitingSnap);
        }
        return list.size();
    }
    
    @Override
    public final Future submitAndWait(final SnapTask snapTask) {
        // SnapTask2 receives the shared lock, condition, current queue and submit scheduler, so it
        // works on the same state as enqueueSnap.
        SnapTask2 submitter = new SnapTask2(snapTask, this.lock, this.notEmpty, this.snapQueue, this.submitScheduler);
        SingleThreadExecutor executor = (SingleThreadExecutor) this.submitScheduler.createExecutor();
        ExecutorService executorService = executor.executor;
        Future<?> future = executorService.submit(submitter);
        try {
            // Blocks the caller until the submitter has run on the submit thread. Interruption
            // restores the interrupt flag, failure is only printed, and submitter.future is
            // returned either way.
            future.get();
        }
        catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        }
        return submitter.future;
    }
    
    @Override
    public final void setCallback(final AppVifCallback callback) {
        this.callback = callback;
    }
    
    // Takes the queued snaps one at a time and delivers their photos.
    public final void runResultLoop() {
        // Only InterruptedException is caught, so the loop carries on after an interruption; any
        // other exception from a delivery ends the loop with waitingSnap still set.
        while (true) {
            try {
                this.lock.lock();
                try {
                    // await releases the lock while it waits, and the while re-checks for an empty
                    // queue after each wakeup, including a spurious one.
                    while (this.snapQueue.isEmpty()) {
                        this.notEmpty.await();
                    }
                    final SnapTask pollFirst = this.snapQueue.poll();
                    this.waitingSnap = pollFirst;
                } finally {
                    this.lock.unlock();
                }
                // Delivery runs outside the lock, so enqueueSnap and handleSessionClosed are not
                // blocked while results are awaited. Snap types other than 1 and 2 are taken off
                // the queue without any delivery.
                final long captureId = this.waitingSnap.controller.captureId;
                VCameraLog.logCaptureWithId("SnapExecutor", captureId, "take snap=" + this.waitingSnap);
                int snapType = this.waitingSnap.snapType;
                if (snapType == 1) {
                    this.deliverFinalPhoto(this.waitingSnap);
                } else if (snapType == 2) {
                    this.deliverRepeatingPhotos(this.waitingSnap);
                }
                final long completedCaptureId = this.waitingSnap.controller.captureId;
                this.lock.lock();
                try {
                    this.waitingSnap = null;
                } finally {
                    this.lock.unlock();
                }
                VCameraLog.logCaptureWithId("SnapExecutor", completedCaptureId, "Snap complete X");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
    
    public final void deliverFinalPhoto(final SnapTask snapTask) {
        FrameBuffers vCameraData = null;
        Long captureId;
        String message;
        CameraEvent2 crashMeta;
        try {
            // Waits for capture completion, then fetches the result using
            // TimeConstants.MILLIS_UNIT; any caught failure leaves vCameraData null.
            boolean completed = snapTask.awaitResult();
            captureId = snapTask.controller.captureId;
            message = "snap getCaptureCompleted: " + completed;
            VCameraLog.logCaptureWithId("SnapExecutor", captureId, message);
            TimeUnit timeUnit = TimeConstants.MILLIS_UNIT;
            SnapController refreshTask = snapTask.controller;
            vCameraData = refreshTask.getResult(timeUnit);
        } catch (ExecutionException | InterruptedException | CancellationException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            message = "Timeout waiting for final image in vcf and vif scene, captureId: " + snapTask.controller.captureId;
            captureId = snapTask.controller.captureId;
            crashMeta = CameraEvent2.CAMERA_CAPTURE;
            if (VCameraLog.enabled) {
                AutoAnalyseLogger.reportCrash(1, message, crashMeta, captureId, true);
            }
        }
        VCameraLog.logCaptureWithId("SnapExecutor", snapTask.controller.captureId, "snap getPhoto vBufferInfoBundle:" + vCameraData);
        GuardManager guardManager = GuardManager.getInstance();
        String guardKey = "getFixNumberFramePhoto";
        Long captureId3 = snapTask.controller.captureId;
        guardManager.dismissGuard(guardKey, captureId3);
        // With no data, each node of the photo pipeline gets onStart and the callback is skipped.
        if (vCameraData == null) {
            for (PipelineNode node : (List<PipelineNode>) snapTask.controller.photoPipeline.nodes) {
                node.onStart();
            }
            return;
        }
        ((AppVifCallback) callback).onDataCallback(vCameraData);
    }
    
    /**
     * Runs under the lock on the submit executor. Queued snaps that report isCapturing are removed
     * first.
     */
    public final void handleSessionClosed() {
        VCameraLog.logDebug("SnapExecutor", "onSessionClosed wait");
        lock.lock();
        try {
            VCameraLog.logDebug("SnapExecutor", "run onSessionClosed");
            Iterator<SnapTask> iterator = snapQueue.iterator();
            while (iterator.hasNext()) {
                SnapTask task = iterator.next();
                boolean capturing = task.isCapturing();
                if (capturing) {
                    iterator.remove();
                    String message = "onSessionClosed remove:" + task.controller.captureId;
                    VCameraLog.logDebug("SnapExecutor", message);
                }
            }
            // At most one snap is aborted: the last one still queued, or else the one being
            // delivered. The onAllSnapFinished hook runs only when there is neither.
            SnapTask lastSnap = snapQueue.peekLast();
            if (lastSnap != null) {
                String message = "onSessionClosed lastSnap:" + lastSnap.controller.captureId;
                VCameraLog.logDebug("SnapExecutor", message);
                lastSnap.controller.abort();
            } else if (waitingSnap != null) {
                String message = "onSessionClosed mWaitingSnap:" + waitingSnap.controller.captureId;
                VCameraLog.logDebug("SnapExecutor", message);
                waitingSnap.controller.abort();
            } else {
                VCameraLog.logDebug("SnapExecutor", "run onSessionClosed onAllSnapFinished");
                onAllSnapFinished();
            }
            // A fresh deque is swapped in only when nothing is left; submitAndWait calls made
            // later pass this new deque to SnapTask2.
            if (snapQueue.isEmpty()) {
                snapQueue = new LinkedBlockingDeque<>();
            }
        } finally {
            lock.unlock();
        }
    }
    
    /**
     * Takes frames until a pool is empty, has frameCount 3, or taking a frame fails. Every non-empty pool goes to the
     * callback, including the one with count 3.
     */
    public final void deliverRepeatingPhotos(final SnapTask value) {
        // Reads waitingSnap.controller, which belongs to the same snap as value when runResultLoop
        // is the caller.
        FrameBuffers pool = null;
        while (true) {
            try {
                SnapController controller = waitingSnap.controller;
                pool = controller.takeRepeatingFrame();
            } catch (ExecutionException | InterruptedException e) {
                e.printStackTrace();
                break;
            }
            int count = pool.frameCount;
            String message = "snap getPhoto captureModeType: ".concat(CaptureModeTypes.nameOf(count));
            VCameraLog.logCaptureWithId("SnapExecutor", waitingSnap.controller.captureId, message);
            // The guard for this capture is dismissed after every take, including the empty take
            // that ends the loop.
            GuardManager.getInstance().dismissGuard("getRepeatingPhoto", value.controller.captureId);
            boolean isEmpty = pool.isEmpty();
            message = "snap getPhoto captureModeType: " + CaptureModeTypes.nameOf(count) + " illegal:" + isEmpty;
            VCameraLog.logCaptureWithId("SnapExecutor", waitingSnap.controller.captureId, message);
            if (pool.isEmpty()) {
                break;
            }
            ((AppVifCallback) callback).onDataCallback(pool);
            if (count == 3) {
                break;
            }
        }
    }
    
    /**
     * Empty hook that handleSessionClosed calls while it holds the lock; subclasses may override
     * it.
     */
    public void onAllSnapFinished() {
    }
    
    /**
     * Offers the snap and signals notEmpty while holding the lock, which Condition.signal
     * requires, then runs the snap itself on the submit executor.
     */
    public final void enqueueSnap(final SnapTask value) {
        Long captureId = value.controller.captureId;
        String message = "submit snap=" + value;
        VCameraLog.logCaptureWithId("SnapExecutor", captureId, message);
        lock.lock();
        try {
            captureId = value.controller.captureId;
            message = "remaining snap count=" + snapQueue.size();
            VCameraLog.logCaptureWithId("SnapExecutor", captureId, message);
            // offer fails only when the deque is full, which at the default capacity means
            // Integer.MAX_VALUE queued snaps.
            boolean offered = snapQueue.offer(value);
            if (!offered)
                throw new VCameraException("too much snap in queue, can't over more!");
            notEmpty.signal();
        } finally {
            lock.unlock();
        }
        SingleThreadExecutor executor = (SingleThreadExecutor) submitScheduler.createExecutor();
        ExecutorService executorService = executor.executor;
        executorService.submit(value);
    }
    
    /**
     * Returns at once, because queueing happens later in enqueueSnap on the submit executor; a
     * VCameraException from a full queue therefore never reaches this caller.
     */
    @Override
    public final void submitSnap(final SnapTask value) {
        DeviceInfo3 scheduler = submitScheduler;
        SingleThreadExecutor inbox = (SingleThreadExecutor) scheduler.createExecutor();
        ExecutorService delegate = inbox.executor;
        final Runnable command = () -> enqueueSnap(value);
        delegate.submit(command);
    }
}
