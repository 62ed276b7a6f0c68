package com.android.vcamera.internal;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The snap executor of the LIFO projects. Snaps are queued and run in submit order on the submit
 * scheduler, like SnapExecutor, but each snap's photos are awaited on a thread of its own, so a
 * snap is delivered as soon as its own photo is ready, out of submit order. Subclasses follow a
 * snap through onSubmit, onStart, onRemove and onCancel.
 */
public class DisorderSnapExecutor implements CameraImpl {

    public AppVifCallback callback;

    /**
     * snapQueue is changed only while holding lock.
     */
    public final ReentrantLock lock = new ReentrantLock();
    public volatile LinkedBlockingDeque<SnapTask> snapQueue = new LinkedBlockingDeque<SnapTask>();
    public final DeviceInfo3 executorProvider = new DeviceInfo3("DisorderSnapSubmitScheduler");
    /**
     * One waiting thread per snap whose photos are outstanding.
     */
    public final XThreadPoolExecutor resultExecutor = new XThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
            new SynchronousQueue<>(), new NamedThreadFactory("DisorderSnapResultScheduler"));

    @Override
    public final void onSessionClosed() {
        VCameraLog.logDebug("DisorderSnapExecutor", "call onSessionClosed");
        final Runnable command = DisorderSnapExecutor.this::handleSessionClosed;
        ((SingleThreadExecutor) executorProvider.createExecutor()).executor.submit(command);
    }

    /**
     * The snaps submitted and not yet removed, read without the lock.
     */
    @Override
    public final int getPendingCount() {
        return snapQueue.size();
    }

    /**
     * Blocks until the snap is queued on the submit thread; returns the future of its run.
     */
    @Override
    public final Future submitAndWait(final SnapTask snapTask) {
        Future<Future> queued = ((SingleThreadExecutor) executorProvider.createExecutor()).executor.submit(() -> enqueueSnap(snapTask));
        try {
            return queued.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public final void setCallback(final AppVifCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void submitSnap(final SnapTask snapTask) {
        // Defers the enqueue to the submit thread and returns without waiting.
        final Runnable command = () -> enqueueSnap(snapTask);
        ((SingleThreadExecutor) executorProvider.createExecutor()).executor.submit(command);
    }

    /**
     * Runs on the submit thread: queues the snap, submits its run behind the snaps before it, and
     * hands it to onSubmit.
     */
    public final Future enqueueSnap(final SnapTask snapTask) {
        VCameraLog.logCaptureWithId("DisorderSnapExecutor", snapTask.controller.captureId, "submit snap=" + snapTask);
        lock.lock();
        try {
            VCameraLog.logCaptureWithId("DisorderSnapExecutor", snapTask.controller.captureId, "remaining snap count=" + snapQueue.size());
            if (!snapQueue.offer(snapTask)) {
                throw new VCameraException("too much snap in queue, can't over more!");
            }
        } finally {
            lock.unlock();
        }
        Future future = ((SingleThreadExecutor) executorProvider.createExecutor()).executor.submit(snapTask);
        onSubmit(snapTask);
        return future;
    }

    /**
     * The snap is queued and its run submitted: its photos are awaited on a thread of its own.
     */
    public void onSubmit(final SnapTask snapTask) {
        final Runnable command = () -> deliverSnap(snapTask);
        resultExecutor.submit(command);
    }

    /**
     * The snap's first photo is taken, before it is delivered.
     */
    public void onStart(SnapTask snapTask, FrameBuffers frameBuffers) {
        VCameraLog.logCaptureWithId("DisorderSnapExecutor", snapTask.controller.captureId, "take snap=" + snapTask);
    }

    /**
     * The snap gave no photo (failure, timeout or an empty frame) and leaves the queue.
     */
    public void onCancel(SnapTask snapTask) {
        VCameraLog.logCaptureWithId("DisorderSnapExecutor", snapTask.controller.captureId, "cancel snap");
    }

    /**
     * The snap's last photo: the snap leaves the queue and the photo goes to the callback.
     */
    public void onRemove(SnapTask snapTask, FrameBuffers frameBuffers) {
        removeFromQueue(snapTask);
        ((AppVifCallback) callback).onDataCallback(frameBuffers);
        VCameraLog.logCaptureWithId("DisorderSnapExecutor", snapTask.controller.captureId, "Snap complete X");
    }

    public final void removeFromQueue(SnapTask snapTask) {
        lock.lock();
        try {
            snapQueue.remove(snapTask);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Type 1 delivers one final photo and type 2 a series of frames; any other type delivers
     * nothing and leaves the queue.
     */
    public final void deliverSnap(final SnapTask snapTask) {
        if (snapTask.snapType == 1) {
            deliverFinalPhoto(snapTask);
        } else if (snapTask.snapType == 2) {
            deliverRepeatingPhotos(snapTask);
        } else {
            removeFromQueue(snapTask);
        }
    }

    public final void deliverFinalPhoto(final SnapTask snapTask) {
        FrameBuffers frameBuffers = null;
        try {
            boolean completed = snapTask.awaitResult();
            VCameraLog.logCaptureWithId("DisorderSnapExecutor", snapTask.controller.captureId, "snap getCaptureCompleted: " + completed);
            frameBuffers = snapTask.controller.getResult(TimeConstants.MILLIS_UNIT);
        } catch (ExecutionException | InterruptedException | CancellationException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            String message = "Timeout waiting for final image in vcf and vif scene, captureId: " + snapTask.controller.captureId;
            if (VCameraLog.enabled) {
                AutoAnalyseLogger.reportCrash(1, message, CameraEvent2.CAMERA_CAPTURE, snapTask.controller.captureId, true);
            }
        }
        VCameraLog.logCaptureWithId("DisorderSnapExecutor", snapTask.controller.captureId, "snap getPhoto vBufferInfoBundle:" + frameBuffers);
        GuardManager.getInstance().dismissGuard("getFixNumberFramePhoto", snapTask.controller.captureId);
        if (frameBuffers == null) {
            // As in SnapExecutor, the pipeline nodes are started again for the next snap.
            for (PipelineNode node : (List<PipelineNode>) snapTask.controller.photoPipeline.nodes) {
                node.onStart();
            }
            removeFromQueue(snapTask);
            onCancel(snapTask);
            return;
        }
        onStart(snapTask, frameBuffers);
        onRemove(snapTask, frameBuffers);
    }

    /**
     * Takes frames until a pool is empty or has frameCount 3; the pool with count 3 is the last
     * one and is delivered through onRemove.
     */
    public final void deliverRepeatingPhotos(final SnapTask snapTask) {
        boolean started = false;
        while (true) {
            FrameBuffers pool;
            try {
                pool = snapTask.controller.takeRepeatingFrame();
            } catch (ExecutionException | InterruptedException e) {
                e.printStackTrace();
                pool = null;
            }
            GuardManager.getInstance().dismissGuard("getRepeatingPhoto", snapTask.controller.captureId);
            if (pool == null || pool.isEmpty()) {
                VCameraLog.logCaptureWithId("DisorderSnapExecutor", snapTask.controller.captureId, "snap getPhoto illegal");
                removeFromQueue(snapTask);
                onCancel(snapTask);
                return;
            }
            int count = pool.frameCount;
            VCameraLog.logCaptureWithId("DisorderSnapExecutor", snapTask.controller.captureId, "snap getPhoto captureModeType: ".concat(CaptureModeTypes.nameOf(count)));
            if (!started) {
                started = true;
                onStart(snapTask, pool);
            }
            if (count == 3) {
                onRemove(snapTask, pool);
                return;
            }
            ((AppVifCallback) callback).onDataCallback(pool);
        }
    }

    /**
     * Runs on the submit thread, after every enqueue submitted before it. Queued snaps that are
     * still capturing are dropped; then the newest remaining snap is aborted. onAllSnapFinished
     * runs only when no snap is left.
     */
    public final void handleSessionClosed() {
        lock.lock();
        try {
            VCameraLog.logDebug("DisorderSnapExecutor", "run onSessionClosed");
            Iterator<SnapTask> iterator = snapQueue.iterator();
            while (iterator.hasNext()) {
                SnapTask snapTask = iterator.next();
                if (snapTask.isCapturing()) {
                    iterator.remove();
                    VCameraLog.logDebug("DisorderSnapExecutor", "onSessionClosed remove:" + snapTask.controller.captureId);
                    onCancel(snapTask);
                }
            }
            SnapTask lastSnap = snapQueue.peekLast();
            if (lastSnap != null) {
                VCameraLog.logDebug("DisorderSnapExecutor", "onSessionClosed lastSnap:" + lastSnap.controller.captureId);
                lastSnap.controller.abort();
            } else {
                VCameraLog.logDebug("DisorderSnapExecutor", "run onSessionClosed onAllSnapFinished");
                onAllSnapFinished();
            }
        } finally {
            lock.unlock();
        }
    }

    public void onAllSnapFinished() {
    }
}
