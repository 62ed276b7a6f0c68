package com.android.vcamera.internal;

import android.os.Process;

import com.gardario.android.engine.TVUEngine;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Keeps the threads that feed a local source, a parsed file or a sent picture, by thread id and
 * oldest first. The oldest is the current one: only its frames are taken, and stop asks it to
 * end. At most two are kept, one playing and one being prepared, like LocalParseManager's two
 * groups.
 */
public class DeviceInfo2 {
    private static final String TAG = "DeviceInfo2";

    private static final int MAX_THREADS = 2;

    private static final DeviceInfo2 INSTANCE = new DeviceInfo2();

    private final LinkedList<Integer> threads = new LinkedList<>();
    /**
     * Stop requests per thread id. A picture sender polls its count; a new thread with the same
     * id starts again from none.
     */
    private final HashMap<Integer, Integer> stopRequests = new HashMap<>();
    private int pictureThreadId;
    /**
     * Set when a new file is chosen while another plays, so the stop of the old one is not taken
     * as the end of the local source. The start of the new one clears it.
     */
    private volatile boolean changingFile;

    private DeviceInfo2() {
    }

    public static DeviceInfo2 getInstance() {
        return INSTANCE;
    }

    /**
     * Returns false when two threads are kept already.
     */
    public synchronized boolean addThread(int tid) {
        if (threads.contains(tid)) {
            return true;
        }
        if (threads.size() >= MAX_THREADS) {
            return false;
        }
        threads.add(tid);
        stopRequests.remove(tid);
        return true;
    }

    public synchronized void removeThread(int tid) {
        threads.remove(Integer.valueOf(tid));
        if (tid == pictureThreadId) {
            pictureThreadId = 0;
        }
    }

    /**
     * The current thread, or 0 when no local source runs.
     */
    public synchronized int getThreadId() {
        return threads.isEmpty() ? 0 : threads.getFirst();
    }

    public synchronized boolean isActive() {
        return !threads.isEmpty();
    }

    public synchronized int pendingStops(int tid) {
        Integer count = stopRequests.get(tid);
        return count == null ? 0 : count;
    }

    /**
     * Asks the current thread to end. A picture sender sees the request through pendingStops and
     * leaves the queue here; a file parse is stopped in the engine, whose stop callback takes it
     * out of the queue.
     */
    public void stop() {
        int tid;
        boolean picture;
        synchronized (this) {
            tid = getThreadId();
            if (tid == 0) {
                return;
            }
            stopRequests.put(tid, pendingStops(tid) + 1);
            picture = tid == pictureThreadId;
            if (picture) {
                removeThread(tid);
            }
        }
        Logger4.debug(TAG, "stop: tid = " + tid + ", picture = " + picture);
        if (!picture) {
            TVUEngine.getInstance().stopParse();
        }
    }

    /**
     * Stops the local source for a switch to another kind of source; a file change in progress is
     * dropped, so the stop is handled as the end of the local source.
     */
    public void resetParser() {
        changingFile = false;
        stop();
    }

    public boolean isChangingFile() {
        return changingFile;
    }

    public void clearPendingChange() {
        changingFile = false;
    }

    /**
     * Makes the thread that plays path, or returns null when two threads are kept already. The
     * caller starts it. A file is parsed by the engine, which calls LocalParseManager back on this
     * thread; a picture is decoded and sent by PictureDataHelper. Choosing another source while
     * one plays stops the playing one first, except a picture after a picture, which only swaps
     * the frame being sent.
     */
    public synchronized Thread createParseThread(final String path, final boolean isPicture) {
        if (threads.size() >= MAX_THREADS) {
            return null;
        }
        final boolean pictureSwap = isPicture && PictureDataHelper.getInstance().isSending();
        final boolean change = !threads.isEmpty() && !pictureSwap;
        changingFile = change;
        return new Thread(new Runnable() {
            @Override
            public void run() {
                if (change) {
                    stop();
                }
                if (isPicture) {
                    PictureDataHelper.getInstance().loadFile(path);
                    int tid = Process.myTid();
                    synchronized (DeviceInfo2.this) {
                        // startSending registered this thread as the picture sender.
                        if (!pictureSwap && threads.contains(tid)) {
                            pictureThreadId = tid;
                        }
                    }
                } else {
                    TVUEngine.getInstance().parseFile(path, true);
                }
            }
        }, "local-parse");
    }

    /**
     * The other names callers use for the calls above.
     */
    public boolean isRunning() {
        return isActive();
    }

    public boolean isBusy() {
        return isActive();
    }

    public boolean isPaused() {
        return isActive();
    }

    public boolean isFrameSkipEnabled() {
        return isActive();
    }

    /**
     * The source checks for an external source: a local source runs, as opposed to a UVC camera
     * or the phone camera.
     */
    public boolean isScreenRecording() {
        return isActive();
    }

    public boolean isSupported() {
        return isActive();
    }

    public boolean isHighResolutionSupported() {
        return isActive();
    }

    public boolean isAvailable() {
        return isActive();
    }

    public boolean isDjiAttached() {
        return isActive();
    }

    /**
     * True while a local source runs, despite the name: decoders drop their output once it is
     * false.
     */
    public boolean isParseStopped() {
        return isActive();
    }

    public boolean hasQueuedThreads() {
        return isActive();
    }

    public int getCurrentThreadId() {
        return getThreadId();
    }

    public boolean hasPendingChange() {
        return isChangingFile();
    }

    public boolean isReady() {
        return isChangingFile();
    }

    public void release() {
        clearPendingChange();
    }
}
