/*
 * Keeps a bounded history of recent ImageReader frames so capture requests can pick frames by
 * timestamp, including frames that arrived before the request. Arriving frames land in
 * unusedQueue. capture and captureBurst either move matching frames into captureQueue tagged with
 * a captureId or leave pending entries that onImageAvailable fills later. getImage removes a frame
 * and hands its Image to a listener. Public entry points post to one HandlerThread shared by all
 * instances, frames arrive on the main handler, and a fair ReentrantLock guards all queue state,
 * with captureDone signalled on every change.
 */
package com.android.vcamera.internal;

import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Consumer;

public final class ReferenceImageReader implements ImageReader.OnImageAvailableListener {
    public static final boolean debugLogEnabled;
    /**
     * Together with rateLimitEnabled, this turns off the guarded debug logs only when both are
     * true; see isLogEnabled.
     */
    public static final boolean rateLimitCameraApp;
    public static final boolean rateLimitEnabled;
    /**
     * Maps a burst captureId to a long[] of {start timestamp, frames still wanted}; a start of 0
     * accepts any next frame. forwardCapturePendingMap has the same layout and is offered frames
     * first.
     */
    public final ConcurrentHashMap backCapturePendingMap;
    public final Condition captureDone;
    /**
     * Frames claimed by a capture, in claim order; getExactly and getClosest remove frames from
     * here.
     */
    public final List captureQueue;
    /**
     * Reference count that decides when the reader really closes. It starts at 1 for the owner,
     * and close drops that one; each running getImageInner adds one while it runs, and each frame
     * handed out adds one that only decreaseClosePendingCount takes back. At 0, realClose runs;
     * capture, captureBurst and getImage then treat the reader as closed, and onImageAvailable
     * calls throwRuntime.
     */
    public int closePendingCount;
    /**
     * Makes close take effect only once.
     */
    public boolean closing;
    public final ConcurrentHashMap forwardCapturePendingMap;
    /**
     * When true, getImageInner always uses the closest-timestamp search.
     */
    public boolean forceBackCapture;
    public final Handler handler;
    public final ImageReader imageReader;
    public final ReentrantLock lock;
    /**
     * The id last passed to getImageInner; captureBurstInner ignores a burst with this id, since
     * fetching for it has already begun.
     */
    public long lastCaptureId;
    /**
     * Single-frame requests whose timestamp has not arrived yet; onImageAvailable attaches the
     * matching Image and moves the entry to captureQueue.
     */
    public final List pendingCaptureQueue;
    /**
     * Arrived frames not yet claimed, oldest first; the oldest is closed to keep unusedQueue plus
     * captureQueue under 28.
     */
    public final List unusedQueue;

    static {
        // Each flag is true only for the exact value compared; with the defaults, debugLogEnabled
        // and rateLimitEnabled are false and rateLimitCameraApp is true.
        debugLogEnabled = SystemProps.get("persist.camera.debug.log.reference", "no").equals("yes");
        rateLimitEnabled = SystemProps.get("persist.log.ratelimit", "0").equals("1");
        rateLimitCameraApp = SystemProps.get("persist.log.ratelimit.camera.app", "1").equals("1");
    }

    public ReferenceImageReader(ImageReader imageReader) {
        // Fair mode hands the lock to the longest-waiting thread, so the frame callback and
        // reference-thread tasks take turns.
        ReentrantLock reentrantLock = new ReentrantLock(true);
        this.lock = reentrantLock;
        this.captureDone = reentrantLock.newCondition();
        // The synchronized wrappers guard single calls only; scan-then-remove steps rely on
        // holding lock.
        this.unusedQueue = Collections.synchronizedList(new LinkedList());
        this.captureQueue = Collections.synchronizedList(new LinkedList());
        this.pendingCaptureQueue = Collections.synchronizedList(new LinkedList());
        this.backCapturePendingMap = new ConcurrentHashMap();
        this.forwardCapturePendingMap = new ConcurrentHashMap();
        // The owner's own reference, released by close.
        this.closePendingCount = 1;
        this.forceBackCapture = false;
        this.closing = false;
        this.imageReader = imageReader;
        // The shared reference thread is created lazily on first use.
        if (SingletonHolder2.instance.referenceHandler == null) {
            HandlerThread thread = new HandlerThread("ReferenceThread");
            thread.start();
            SingletonHolder2.instance.referenceHandler = new Handler(thread.getLooper());
        }
        this.handler = SingletonHolder2.instance.referenceHandler;
        // Frames are delivered on MainThreadPoster's handler, while the capture and get calls below
        // run on this.handler. The lock serialises the two.
        imageReader.setOnImageAvailableListener(this, MainThreadPoster.getHandler());
    }

    /**
     * Files each arriving frame under the lock and wakes any getImageInner waiter.
     */
    @Override
    public final void onImageAvailable(ImageReader reader) {
        boolean captured = false;
        acquireLock("onImageAvailable E");
        try {
            Image image = reader.acquireNextImage();
            if (image != null) {
                // Once the count is 0, the frame is not queued; VCameraLog.throwRuntime is called
                // instead.
                if (this.closePendingCount == 0) {
                    VCameraLog.throwRuntime("ReferenceImageReader has been closed.");
                } else {
                    if (isLogEnabled()) {
                        VCameraLog.logDebug("ReferenceImageReader", "onImageAvailable " + image.getTimestamp() + " image : " + image);
                        VCameraLog.logDebug("ReferenceImageReader", "image size : " + dumpState() + "  backCapturePendingMap = " + this.backCapturePendingMap.size() + " forwardCapturePendingMap = " + this.forwardCapturePendingMap.size());
                    }
                    // At 28 held frames, the oldest unclaimed frame is closed to make room. If
                    // every held frame is claimed, clearCapturesInner runs with the first claimed
                    // frame's startTime, dropping each claimed frame at or below it. The reentrant
                    // lock lets that nested acquire succeed on this thread.
                    if (this.unusedQueue.size() + this.captureQueue.size() >= 28) {
                        if (this.unusedQueue.size() > 0) {
                            ImageFrame2 oldest = (ImageFrame2) this.unusedQueue.remove(0);
                            if (isLogEnabled()) {
                                VCameraLog.logDebug("ReferenceImageReader", "close image  " + oldest.image.getTimestamp() + " image : " + oldest.image);
                            }
                            oldest.image.close();
                        } else {
                            VCameraLog.logError("ReferenceImageReader", "UnusedQueue is empty " + dumpState());
                            clearCapturesInner(((ImageFrame2) this.captureQueue.get(0)).startTime);
                        }
                    }
                    // Matching order: a single capture waiting in pendingCaptureQueue, then a
                    // forward burst, then a back burst. Only the first match gets the frame, and a
                    // frame that nothing takes goes to unusedQueue.
                    int index = 0;
                    while (true) {
                        if (index >= this.pendingCaptureQueue.size()) {
                            break;
                        }
                        ImageFrame2 frame = (ImageFrame2) this.pendingCaptureQueue.get(index);
                        if (isWithinOneTick(frame.timestamp, image.getTimestamp())) {
                            VCameraLog.logDebug("ReferenceImageReader", "+> Pending capture " + frame.timestamp + " index: " + index);
                            frame.image = image;
                            this.captureQueue.add(this.pendingCaptureQueue.remove(index));
                            captured = true;
                            break;
                        }
                        index++;
                    }
                    if (!captured && fulfillPending(this.forwardCapturePendingMap, image)) {
                        captured = true;
                    }
                    if (!captured && !fulfillPending(this.backCapturePendingMap, image)) {
                        this.unusedQueue.add(new ImageFrame2(image));
                    }
                }
            } else {
                VCameraLog.logError("ReferenceImageReader", "onImageAvailable image is null");
            }
            // Signals even when nothing matched, so a waiting getImageInner repeats its search
            // after every arrival.
            this.captureDone.signalAll();
        } finally {
            releaseLock("onImageAvailable X");
        }
    }

    public final Surface getSurface() {
        return this.imageReader.getSurface();
    }

    /**
     * Queues getImageInner on the shared reference thread and returns at once; the listener is
     * called later on that thread.
     */
    public final void getImage(ImageListener imageListener, long captureId, long target, int offset, boolean isBackCapture) {
        this.handler.post(() -> getImageInner(imageListener, captureId, target, offset, isBackCapture));
    }

    /**
     * Finds a frame for target and passes its Image, or null, to imageListener after the lock is
     * released. Back captures take the closest timestamp. Other captures need a frame within one
     * tick, shifted by offset, and wait up to 300 ms for it. awaitNanos releases the lock while
     * waiting, so onImageAvailable can add frames. The wait blocks the shared handler thread, so
     * tasks posted after it, such as capture calls, run only when it ends.
     */
    public final void getImageInner(ImageListener imageListener, long captureId, long target, int offset, boolean isBackCapture) {
        Image result;
        ImageFrame2 imageFrame;
        long remaining = TimeUnit.MILLISECONDS.toNanos(300);
        acquireLock("getImage E");
        VCameraLog.logDebug("ReferenceImageReader", "GetImage captureId:" + captureId + " target: " + target + dumpState());
        if (this.forceBackCapture) {
            isBackCapture = true;
        }
        // held records whether the reader was open on entry; only then does the finally block take
        // back the temporary reference, which runs realClose if close happened meanwhile.
        boolean held = this.closePendingCount != 0;
        try {
            if (!held) {
                VCameraLog.logError("ReferenceImageReader", "ImageReader has been closed, return null");
                result = null;
            } else {
                this.closePendingCount++;
                this.lastCaptureId = captureId;
                while (true) {
                    if (isBackCapture) {
                        imageFrame = getClosest(target);
                    } else {
                        imageFrame = getExactly(offset, target);
                    }
                    if (imageFrame != null) {
                        VCameraLog.logDebug("ReferenceImageReader", "increaseRef " + imageFrame.timestamp);
                        // The handed-out Image raises both the frame's index and
                        // closePendingCount, keeping the reader open until
                        // decreaseClosePendingCount is called for it.
                        imageFrame.index++;
                        this.closePendingCount++;
                        result = imageFrame.image;
                        break;
                    } else if (remaining <= 0 && !isBackCapture && this.unusedQueue.size() > 0) {
                        VCameraLog.logError("ReferenceImageReader", "Waiting for image timeout, return closest");
                        ImageFrame2 closest = getClosest(target);
                        closest.index++;
                        this.closePendingCount++;
                        result = closest.image;
                        break;
                    } else if (remaining <= 0) {
                        VCameraLog.logError("ReferenceImageReader", "Waiting for image timeout, return null");
                        result = null;
                        break;
                    } else {
                        try {
                            remaining = this.captureDone.awaitNanos(remaining);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } finally {
            if (held) {
                decreaseClosePendingCount();
            }
            releaseLock("getImage X");
        }
        imageListener.onImageAvailable(result);
    }

    /**
     * Example: 1000 matches 999, 1000 and 1001 but not 1002.
     */
    public static boolean isWithinOneTick(long target, long candidate) {
        return Math.abs(target - candidate) <= 1;
    }

    /**
     * Looks for a frame within one tick of target, first in captureQueue and then in unusedQueue;
     * an unused match is appended to captureQueue so both cases continue from a captureQueue
     * index. The offset shifts the pick only if the shifted index stays inside captureQueue.
     * Example: a match at index 2 of 5 with offset -1 returns index 1; with offset 4 the sum 6 is
     * out of range, so index 2 is returned.
     */
    public final ImageFrame2 getExactly(int offset, long target) {
        int unusedIndex = 0;
        int matchIndex = 0;
        while (true) {
            if (matchIndex >= this.captureQueue.size()) {
                matchIndex = -1;
                break;
            } else if (isWithinOneTick(target, ((ImageFrame2) this.captureQueue.get(matchIndex)).image.getTimestamp())) {
                break;
            } else {
                matchIndex++;
            }
        }
        if (matchIndex < 0) {
            while (true) {
                if (unusedIndex >= this.unusedQueue.size()) {
                    break;
                }
                if (isWithinOneTick(target, ((ImageFrame2) this.unusedQueue.get(unusedIndex)).image.getTimestamp())) {
                    matchIndex = unusedIndex;
                    break;
                }
                unusedIndex++;
            }
            if (matchIndex >= 0) {
                this.captureQueue.add(this.unusedQueue.remove(matchIndex));
                matchIndex = this.captureQueue.size() - 1;
            }
        }
        if (matchIndex < 0) {
            VCameraLog.logDebug("ReferenceImageReader", "getExactly target: " + target + " null");
            return null;
        }
        if (offset + matchIndex < this.captureQueue.size() && matchIndex + offset >= 0) {
            LogUtil.logValue(offset, "getImage by offset ", "ReferenceImageReader");
            matchIndex += offset;
        }
        VCameraLog.logDebug("ReferenceImageReader", "getExactly target: " + target + " success");
        return (ImageFrame2) this.captureQueue.remove(matchIndex);
    }

    /**
     * Picks the frame nearest to target across captureQueue then unusedQueue, keeps the earlier
     * one on ties, and removes it from whichever queue holds it. It returns null only when both
     * queues are empty. Example: frames at 100 and 130 with target 118 give 130, with diff 12.
     */
    public final ImageFrame2 getClosest(long target) {
        LinkedList list = new LinkedList();
        list.addAll(this.captureQueue);
        list.addAll(this.unusedQueue);
        if (list.size() == 0) {
            VCameraLog.logDebug("ReferenceImageReader", "getClosest empty");
            return null;
        }
        ImageFrame2 imageFrame = (ImageFrame2) list.get(0);
        long diff = Long.MAX_VALUE;
        for (int index = 0; index < list.size(); index++) {
            long localDiff = Math.abs(target - ((ImageFrame2) list.get(index)).image.getTimestamp());
            if (localDiff < diff) {
                imageFrame = (ImageFrame2) list.get(index);
                diff = localDiff;
            }
        }
        if (!this.unusedQueue.remove(imageFrame)) {
            this.captureQueue.remove(imageFrame);
        }
        VCameraLog.logDebug("ReferenceImageReader", "getClosest target: " + target + " result: " + imageFrame.image.getTimestamp() + " with diff: " + diff);
        return imageFrame;
    }

    /**
     * Releases the owner's reference. realClose runs now only if no getImage call is running and
     * no handed-out frame is still counted; otherwise the last decreaseClosePendingCount runs it.
     */
    public final void close() {
        acquireLock("close E");
        try {
            if (!this.closing) {
                this.closing = true;
                this.closePendingCount--;
                VCameraLog.logDebug("ReferenceImageReader", "close closePendingCount:" + this.closePendingCount + "; " + dumpState());
                if (this.closePendingCount == 0) {
                    realClose();
                }
                this.captureDone.signalAll();
            }
        } finally {
            releaseLock("close X");
        }
    }

    public final void clearCaptures(long captureId) {
        this.handler.post(() -> clearCapturesInner(captureId));
    }

    /**
     * Drops every claimed frame whose startTime is at or below captureId, closing its Image only
     * when the frame's index is 0. It then discards all pending single and burst requests,
     * whatever their id. Example: with frames claimed by captures 5 and 9, clearing 5 keeps
     * capture 9's frames, but no pending request survives.
     */
    public final void clearCapturesInner(long captureId) {
        acquireLock("clearCapturesInner E");
        VCameraLog.logDebug("ReferenceImageReader", "clearCaptures captureId:" + captureId + dumpState());
        try {
            Iterator<ImageFrame2> iterator = this.captureQueue.iterator();
            while (iterator.hasNext()) {
                ImageFrame2 frame = (ImageFrame2) iterator.next();
                if (frame.startTime <= captureId) {
                    if (frame.index == 0) {
                        VCameraLog.logDebug("ReferenceImageReader", "clearCaptures close image " + frame.timestamp + " image = " + frame.image);
                        frame.image.close();
                    }
                    iterator.remove();
                }
            }
            this.pendingCaptureQueue.clear();
            this.backCapturePendingMap.clear();
            this.forwardCapturePendingMap.clear();
            this.captureDone.signalAll();
        } finally {
            releaseLock("clearCapturesInner X");
        }
    }

    public final void capture(long captureId, long timestamp) {
        this.handler.post(() -> captureInner(captureId, timestamp));
    }

    /**
     * Claims the first unclaimed frame within one tick of timestamp and tags it with captureId and
     * timestamp; if none has arrived, an entry goes to pendingCaptureQueue for onImageAvailable to
     * complete.
     */
    public final void captureInner(long captureId, long timestamp) {
        acquireLock("captureInner E");
        VCameraLog.logDebug("ReferenceImageReader", "= Prepare to capture captureId:" + captureId + " timestamp:" + timestamp + dumpState());
        try {
            if (this.closePendingCount != 0) {
                int foundIndex = -1;
                int index = 0;
                while (true) {
                    if (index >= this.unusedQueue.size()) {
                        VCameraLog.logDebug("ReferenceImageReader", "-> Pending: " + timestamp);
                        this.pendingCaptureQueue.add(new ImageFrame2(captureId, timestamp));
                        break;
                    }
                    if (isWithinOneTick(timestamp, ((ImageFrame2) this.unusedQueue.get(index)).image.getTimestamp())) {
                        VCameraLog.logDebug("ReferenceImageReader", "+< Forward capture frame " + timestamp + " index: " + index);
                        foundIndex = index;
                        break;
                    } else {
                        index++;
                    }
                }
                if (foundIndex != -1) {
                    ImageFrame2 frame = (ImageFrame2) this.unusedQueue.remove(foundIndex);
                    frame.startTime = captureId;
                    frame.timestamp = timestamp;
                    this.captureQueue.add(frame);
                }
                this.captureDone.signalAll();
            } else {
                VCameraLog.logError("ReferenceImageReader", "ReferenceImageReader has been closed.");
            }
        } finally {
            releaseLock("captureInner X");
        }
    }

    public final void captureBurst(long captureId, long startTimestamp, long count, boolean isBackCapture) {
        this.handler.post(() -> captureBurstInner(captureId, startTimestamp, count, isBackCapture));
    }

    /**
     * Claims count consecutive frames for captureId, starting at the unclaimed frame within one
     * tick of startTimestamp and continuing with those after it in unusedQueue. Whatever is still
     * missing goes into the forward or back pending map. Example: count 3, and the start frame is
     * the last of five unclaimed frames: it is claimed, nothing follows, and {0, 2} is stored, so
     * the next two arrivals complete the burst.
     */
    public final void captureBurstInner(long captureId, long startTimestamp, long count, boolean isBackCapture) {
        acquireLock("captureInner E");
        VCameraLog.logDebug("ReferenceImageReader", "= Prepare to capture captureId:" + captureId + " startTimestamp:" + startTimestamp + " count:" + count + " isBackCapture:" + isBackCapture + dumpState());
        try {
            if (this.closePendingCount == 0) {
                VCameraLog.logError("ReferenceImageReader", "ReferenceImageReader has been closed.");
            } else if (this.lastCaptureId != captureId) {
                int foundIndex = -1;
                long remaining = count;
                int index = 0;
                while (true) {
                    if (index >= this.unusedQueue.size()) {
                        break;
                    } else if (isWithinOneTick(startTimestamp, ((ImageFrame2) this.unusedQueue.get(index)).image.getTimestamp())) {
                        VCameraLog.logDebug("ReferenceImageReader", "+< Forward capture frame startTimestamp: " + startTimestamp + " index: " + index);
                        foundIndex = index;
                        break;
                    } else {
                        index++;
                    }
                }
                if (foundIndex != -1) {
                    ImageFrame2 frame = (ImageFrame2) this.unusedQueue.remove(foundIndex);
                    frame.startTime = captureId;
                    frame.timestamp = startTimestamp;
                    this.captureQueue.add(frame);
                    remaining--;
                }
                if (foundIndex != -1) {
                    // After the removal, foundIndex points at the frame that followed the start
                    // frame, so the iterator begins there.
                    ListIterator itr = this.unusedQueue.listIterator(foundIndex);
                    while (itr.hasNext() && remaining != 0) {
                        ImageFrame2 nextFrame = (ImageFrame2) itr.next();
                        nextFrame.startTime = captureId;
                        // Following frames keep their own timestamps; only the start frame is
                        // stamped with startTimestamp.
                        nextFrame.timestamp = nextFrame.image.getTimestamp();
                        this.captureQueue.add(nextFrame);
                        itr.remove();
                        remaining--;
                    }
                    if (remaining != 0) {
                        VCameraLog.logDebug("ReferenceImageReader", "-> Pending: " + startTimestamp + ", remain count: " + remaining);
                        if (isBackCapture) {
                            this.backCapturePendingMap.put(captureId, new long[]{0, remaining});
                        } else {
                            this.forwardCapturePendingMap.put(captureId, new long[]{0, remaining});
                        }
                    }
                } else {
                    VCameraLog.logDebug("ReferenceImageReader", "-> No buffer in unUsedQueue, Pending: " + startTimestamp + ", count: " + count);
                    // With no start frame yet, the stored timestamp makes fulfillPending wait for
                    // that frame before taking any.
                    if (isBackCapture) {
                        this.backCapturePendingMap.put(captureId, new long[]{startTimestamp, count});
                    } else {
                        this.forwardCapturePendingMap.put(captureId, new long[]{startTimestamp, count});
                    }
                }
                this.captureDone.signalAll();
            } else {
                VCameraLog.logDebug("ReferenceImageReader", "= Prepare to capture captureId: " + captureId + " has start to get image.");
            }
        } finally {
            releaseLock("captureInner X");
        }
    }

    /**
     * Gives image to the first entry, in map iteration order, whose start is 0 or within one tick
     * of the image. That entry's start becomes 0 so later frames follow in sequence, its count
     * drops by one, and it is removed at 0. Example: {5000, 3} and a frame at 5001 leave {0, 2}.
     * Returns false if no entry takes the frame.
     */
    public final boolean fulfillPending(ConcurrentHashMap map, Image image) {
        for (Object key : map.keySet()) {
            Long captureId = (Long) key;
            long currentCaptureId = captureId.longValue();
            long[] values = (long[]) map.get(Long.valueOf(currentCaptureId));
            if (values[0] == 0 || isWithinOneTick(values[0], image.getTimestamp())) {
                VCameraLog.logDebug("ReferenceImageReader", "+> Pending capture captureId: " + currentCaptureId + ", startTimestamp: " + values[0] + ", count: " + values[1] + ", timestamp: " + image.getTimestamp());
                ImageFrame2 imageFrame = new ImageFrame2(image);
                imageFrame.startTime = currentCaptureId;
                this.captureQueue.add(imageFrame);
                values[0] = 0;
                values[1] = values[1] - 1;
                if (values[1] == 0) {
                    map.remove(Long.valueOf(currentCaptureId));
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the queue summary appended to log lines: full element lists when either flag allows,
     * sizes only otherwise.
     */
    public final String dumpState() {
        if (debugLogEnabled || isLogEnabled()) {
            return " captureQueue : " + this.captureQueue.size() + " " + Arrays.toString(this.captureQueue.toArray()) + " unusedQueue " + this.unusedQueue.size() + " " + Arrays.toString(this.unusedQueue.toArray()) + " pendingCaptureQueue " + this.pendingCaptureQueue.size() + " " + Arrays.toString(this.pendingCaptureQueue.toArray());
        }
        return " captureQueue: " + this.captureQueue.size() + " unusedQueue " + this.unusedQueue.size() + " pendingCaptureQueue " + this.pendingCaptureQueue.size();
    }

    /**
     * False only when persist.log.ratelimit is 1 and persist.log.ratelimit.camera.app is also 1,
     * its default.
     */
    public static boolean isLogEnabled() {
        return !rateLimitEnabled || !rateLimitCameraApp;
    }

    /**
     * The stage string only labels log lines; every call is paired with releaseLock in a finally
     * block.
     */
    public final void acquireLock(String stage) {
        if (isLogEnabled()) {
            VCameraLog.logDebug("ReferenceImageReader", "[ " + stage + " ] acquireLock E");
        }
        this.lock.lock();
    }

    /**
     * Unlocks before logging, so the reported queue length counts threads still waiting after the
     * release.
     */
    public final void releaseLock(String stage) {
        this.lock.unlock();
        if (isLogEnabled()) {
            VCameraLog.logDebug("ReferenceImageReader", "[ " + stage + " ]releaseLock X " + ",queueLength is " + this.lock.getQueueLength());
        }
    }

    /**
     * Takes back one reference, and the call that brings the count to 0 runs realClose. Because
     * the lock is reentrant, this also works from getImageInner's finally block, which still holds
     * it.
     */
    public final void decreaseClosePendingCount() {
        acquireLock("decreaseClosePendingCount");
        try {
            this.closePendingCount--;
            VCameraLog.logDebug("ReferenceImageReader", "decreaseClosePendingCount closePendingCount:" + this.closePendingCount);
            if (this.closePendingCount == 0) {
                realClose();
            }
            this.captureDone.signalAll();
        } finally {
            releaseLock("decreaseClosePendingCount");
        }
    }

    /**
     * Closes every queued Image and then the ImageReader, and empties all queues and pending maps,
     * so unfinished captures and bursts never complete. Both shown callers hold the lock.
     */
    public final void realClose() {
        VCameraLog.logDebug("ReferenceImageReader", "realClose " + dumpState());
        this.unusedQueue.forEach((Consumer<ImageFrame2>) frame -> frame.image.close());
        this.captureQueue.forEach((Consumer<ImageFrame2>) frame -> frame.image.close());
        this.unusedQueue.clear();
        this.captureQueue.clear();
        this.pendingCaptureQueue.clear();
        this.backCapturePendingMap.clear();
        this.forwardCapturePendingMap.clear();
        this.imageReader.close();
    }
}
