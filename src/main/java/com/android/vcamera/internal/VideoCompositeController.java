/*
 * Pairs primary frames with secondary (sub) frames on a background thread. It composes each pair
 * by picture-in-picture, background effect or side-by-side mode, then renders it. onCaptureData
 * routes each frame by its reserved tag. composePrimary and composeSub take a free node from
 * primaryQueue or freeSubQueue, fill it, and queue it on pipQueue or subQueue. The compose thread
 * loops composeOnce, which takes one of each, processes them and hands the nodes back. initQueues
 * must run before frames arrive, since both free queues start empty.
 */
package com.android.vcamera.internal;

import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.screenRecord.TVUScreenRecorderService;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class VideoCompositeController extends ResourceOwner {
    private static final String TAG = "VideoCompositeController";
    private ComposeThread composeThread;
    /**
     * Read by the compose loop on its own thread; volatile makes a stop from another thread
     * visible to that loop.
     */
    private volatile boolean running = true;
    /**
     * Capacity of every queue, and the number of nodes initQueues creates for each free queue, so
     * at most 3 frames of each kind are in flight. offer on a full queue returns false and the
     * node is dropped.
     */
    private int queueSize = 3;
    private BlockingQueue<MediaPacket.RawFrame> pipQueue = new LinkedBlockingQueue<>(queueSize);
    private BlockingQueue<MediaPacket.RawFrame> subQueue = new LinkedBlockingQueue<>(queueSize);
    private BlockingQueue<MediaPacket.RawFrame> primaryQueue = new LinkedBlockingQueue<>(queueSize);
    private BlockingQueue<MediaPacket.RawFrame> freeSubQueue = new LinkedBlockingQueue<>(queueSize);
    /**
     * Copy of the last composed sub frame, reused when a primary frame arrives without a sub
     * frame. A null inUseBuffer means no copy is held.
     */
    private final MediaPacket.RawFrame lastSubFrame = new MediaPacket.RawFrame();

    private void stopAndFlush() {
        PictureInPictureManager.getInstance().stop();
        // running must be false before stopComposeThread joins; otherwise the loop never ends and
        // the join waits forever.
        running = false;
        stopComposeThread();
        // Filled nodes go back to the free queues marked reusable, so a later start has its full
        // pool. The clears after this then drop anything queued in between.
        drainQueue(pipQueue, primaryQueue);
        drainQueue(subQueue, freeSubQueue);
        pipQueue.clear();
        subQueue.clear();
        DeviceFlags.getInstance().setFlags(1);
        lastSubFrame.inUseBuffer = null;
    }

    /**
     * Loops composeOnce until running turns false. Each pass waits at most about 40 ms on its two
     * polls, so a stop takes effect within one pass.
     */
    private class ComposeThread extends Thread {
        @Override public void run() {
            Thread.currentThread().setName("Compose-encoder");
            while (running) {
                composeOnce();
            }
        }
    }

    private void composeOnce() {
        try {
            // useSubFrame is 1 when subFrame is the cached lastSubFrame copy, which must never be
            // put on freeSubQueue.
            MediaPacket.RawFrame primaryFrame; MediaPacket.RawFrame subFrame; int useSubFrame = 0;
            // While skipCompose is set, composePrimary bypasses the queues, so this loop only
            // idles; onCaptureData clears the flag.
            if (VideoState.Flags.skipCompose) { Thread.sleep(10); return; }
            primaryFrame = pipQueue.poll(20, TimeUnit.MILLISECONDS);
            subFrame = subQueue.poll(20, TimeUnit.MILLISECONDS);
            // Unequal arrival: a lone sub frame is previewed and recycled, and no frame at all
            // just returns. A lone primary frame reuses the cached sub frame when one exists.
            if (primaryFrame == null || subFrame == null) {
                if (subFrame != null) {
                    CameraController2.getInstance().onPreviewFrame(subFrame.inUseBuffer);
                    freeSubQueue.offer(subFrame);
                    return;
                } else if (primaryFrame == null) {
                    Logger3.error(TAG, "wait for data");
                    return;
                } else {
                    if (lastSubFrame.inUseBuffer != null) {
                        Logger3.error(TAG, "handlePIPFrame: use last sub frame to avoid screen shake");
                        subFrame = lastSubFrame;
                        useSubFrame = 1;
                    } else {
                        // With no cached sub frame, the primary is not composed. Under
                        // picture-in-picture it is converted and counted, and its first
                        // extraBuffer byte is left as is. Otherwise that byte is set to 1 so
                        // composePrimary can reuse the node.
                        if (PictureInPictureManager.getInstance().isPipEnabled()) {
                            if (primaryFrame.colorFormat != 1) EffectProcessor.getInstance().convertToI420Full(primaryFrame);
                            if (PreviewStats.getInstance().isRunning()) {
                                PreviewStats.getInstance().processLocalFileData(primaryFrame, null, false);
                                PreviewStats.getInstance().onFrame(primaryFrame);
                            }
                            primaryQueue.offer(primaryFrame);
                            return;
                        } else {
                            primaryFrame.extraBuffer[0] = 1;
                            primaryQueue.offer(primaryFrame);
                            return;
                        }
                    }
                }
            } else {
                useSubFrame = 0;
            }
            // With statistics not running, the pair is skipped: the primary is marked reusable and
            // a real sub frame is recycled.
            if (!PreviewStats.getInstance().isRunning()) {
                Logger3.error(TAG, "checkLocalFileData Frame Error: mFramePreProcessUtil is null.");
                primaryFrame.extraBuffer[0] = 1;
                primaryQueue.offer(primaryFrame);
                if (useSubFrame == 0) freeSubQueue.offer(subFrame);
                return;
            }
            PreviewStats.getInstance().processLocalFileData(primaryFrame, null, false);
            // Only one mode applies, checked in this order: picture-in-picture, then effects, then
            // the PbpModeManager mode. With none active, the primary passes through unchanged.
            if (PictureInPictureManager.getInstance().isPipEnabled()) {
                PictureInPictureManager.getInstance().composeFrames(subFrame, primaryFrame);
            } else if (EffectManager.getInstance().isAnyEnabled()) {
                if (primaryFrame.colorFormat != 1) EffectProcessor.getInstance().convertToI420Full(primaryFrame);
                if (subFrame.colorFormat != 3) EffectProcessor.getInstance().convertNV21ToNV12(subFrame);
                // replace wins over blur when both are enabled. A null result from processFrame
                // keeps the original primary buffer.
                String module = null;
                if (EffectManager.getInstance().isModuleEnabled("replace")) module = "replace";
                else if (EffectManager.getInstance().isModuleEnabled("blur")) module = "blur";
                if (module != null) {
                    byte[] out = EffectManager.getInstance().processFrame(module, subFrame.inUseBuffer, primaryFrame.inUseBuffer,
                            primaryFrame.type == 4 && primaryFrame.localFileType == 0);
                    if (out != null) primaryFrame.inUseBuffer = out;
                }
            } else if (PbpModeManager.getInstance().getMode() != null) {
                PbpModeManager.getInstance().applyPbpToFrames(subFrame, primaryFrame);
            }
            primaryFrame.type = -1;
            // A frame is not rendered when replace is enabled, AppSettings.skipReplaceRender is
            // set and the camera is not dual; it is marked reusable at once. On the render path
            // its first extraBuffer byte stays as composePrimary left it.
            if (PreviewStats.getInstance().isRunning()) {
                if (EffectManager.getInstance().isModuleEnabled("replace") && AppSettings.skipReplaceRender && !CameraController2.getInstance().isDualCamera) {
                    primaryFrame.extraBuffer[0] = 1;
                } else {
                    PreviewStats.getInstance().onFrame(primaryFrame);
                    FrameRenderManager.getInstance().sendDataToRender(primaryFrame);
                }
            }
            primaryQueue.offer(primaryFrame);
            // Only a real sub frame is cached and recycled, and the cache buffer is reallocated
            // only when the sub buffer length changes. Copying keeps the cached bytes apart from
            // the incoming array, which composeSub shares rather than copies.
            if (useSubFrame == 0) {
                if (lastSubFrame.inUseBuffer == null || lastSubFrame.inUseBuffer.length != subFrame.inUseBuffer.length) {
                    lastSubFrame.inUseBuffer = new byte[subFrame.inUseBuffer.length];
                }
                System.arraycopy(subFrame.inUseBuffer, 0, lastSubFrame.inUseBuffer, 0, subFrame.inUseBuffer.length);
                lastSubFrame.copyFrom(subFrame);
                CameraController2.getInstance().onPreviewFrame(subFrame.inUseBuffer);
                freeSubQueue.offer(subFrame);
            }
        } catch (InterruptedException e) { e.printStackTrace(); }
    }

    /**
     * Copies the frame into a free primary node so the caller's buffer can be reused. With
     * skipCompose set, the frame goes straight to the parent. If no node frees up within 20 ms,
     * the frame is dropped.
     */
    private void composePrimary(MediaPacket.RawFrame frame) {
        try {
            if (VideoState.Flags.skipCompose) { super.onCaptureData(frame); return; }
            MediaPacket.RawFrame node = primaryQueue.poll(20, TimeUnit.MILLISECONDS);
            if (node == null) { Logger3.error(TAG, " compose PrimaryQueue too slow "); return; }
            // A first extraBuffer byte of 0 marks a node still in use after composing. The node is
            // put back unused and this frame is dropped.
            if (node.extraBuffer != null && node.extraBuffer[0] == 0) {
                Logger3.error(TAG, "pip issue:the buffer is not available, just push to queue.");
                primaryQueue.offer(node);
                return;
            }
            // Reallocated only on a size change, so a steady-size stream copies without
            // allocating.
            if (node.inputBuffer == null || node.inputBuffer.length != frame.inputBuffer.length) {
                Logger3.info(TAG, "pip primary queue: alloc node buffer.");
                node.inputBuffer = new byte[frame.inputBuffer.length];
            }
            System.arraycopy(frame.inputBuffer, 0, node.inputBuffer, 0, frame.inputBuffer.length);
            node.localFileType = frame.localFileType;
            node.type = frame.type;
            node.colorFormat = frame.colorFormat;
            node.frameWidth = frame.frameWidth;
            node.frameHeight = frame.frameHeight;
            node.timestamp = frame.timestamp;
            node.rotation = frame.rotation;
            node.filePath = frame.filePath;
            node.inUseBuffer = node.inputBuffer;
            node.cameraId = frame.cameraId;
            // Unless the screen recorder is capturing, the node is marked in use (0). It stays so
            // until a path in composeOnce or drainQueue sets the byte back to 1.
            if (!TVUScreenRecorderService.isCapturing()) node.extraBuffer[0] = 0;
            pipQueue.offer(node);
        } catch (InterruptedException e) { e.printStackTrace(); }
    }

    /**
     * Unlike composePrimary, the node shares the caller's buffers instead of copying them. When no
     * node frees up within 20 ms, the frame goes straight to preview uncomposed.
     */
    private void composeSub(MediaPacket.RawFrame frame) {
        try {
            MediaPacket.RawFrame node = freeSubQueue.poll(20, TimeUnit.MILLISECONDS);
            if (frame != null) {
                if (node == null) { Logger3.error(TAG, " compose SubQueue too slow "); CameraController2.getInstance().onPreviewFrame(frame.inUseBuffer); return; }
                node.inputBuffer = frame.inputBuffer;
                // Without the side-by-side mode, the node takes its size from DeviceFlags with
                // width and height swapped. In that mode it keeps the frame's own size.
                if (PbpModeManager.getInstance().getMode() == null) {
                    node.frameHeight = DeviceFlags.getInstance().getWidth();
                    node.frameWidth = DeviceFlags.getInstance().getHeight();
                } else {
                    node.frameHeight = frame.frameHeight;
                    node.frameWidth = frame.frameWidth;
                }
                node.type = frame.type;
                node.colorFormat = frame.colorFormat;
                node.timestamp = frame.timestamp;
                node.inUseBuffer = frame.inUseBuffer;
                node.rotation = frame.rotation;
                node.cameraId = frame.cameraId;
                subQueue.offer(node);
                Logger3.debug(TAG, "offerSubQueue:" + subQueue.size());
            }
        } catch (InterruptedException e) { e.printStackTrace(); }
    }

    /**
     * Moves a snapshot count of nodes from one queue to the other. Each node's extraBuffer is
     * replaced with {1} so it counts as reusable; a node without extraBuffer keeps null.
     */
    private void drainQueue(BlockingQueue<MediaPacket.RawFrame> from, BlockingQueue<MediaPacket.RawFrame> to) {
        try {
            int queueSize = from.size();
            if (queueSize > 0) {
                for (int i = 0; i < queueSize; i++) {
                    MediaPacket.RawFrame node = from.poll(20, TimeUnit.MILLISECONDS);
                    if (node.extraBuffer != null) node.extraBuffer = new byte[]{0x01};
                    to.offer(node);
                }
            }
        } catch (InterruptedException e) { e.printStackTrace(); }
    }

    @Override
    public void onCaptureData(MediaPacket.RawFrame frame) {
        // Compositing resumes once at least 2 sub frames are waiting.
        if (VideoState.Flags.skipCompose && subQueue.size() >= 2) {
            Logger3.error(TAG, "onCaptureCameraData: reset flag");
            VideoState.Flags.skipCompose = false;
        }
        // reserved -2 is a primary frame and -3 a sub frame. -4 goes down the sub path, and a
        // packet built by PacketBuilder.buildAudioPacket from the same buffer goes down the
        // primary path. Any other value skips compositing.
        switch (frame.reserved) {
            case -2: composePrimary(frame); return;
            case -3: composeSub(frame); return;
            case -4:
                composeSub(frame);
                MediaPacket.RawFrame audioFrame = PacketBuilder.buildAudioPacket(frame.inUseBuffer,
                        frame.frameWidth, frame.frameHeight, frame.timestamp, frame.cameraId,
                        CameraController2.getInstance().getCameraMode());
                composePrimary(audioFrame);
                return;
            default: super.onCaptureData(frame); return;
        }
    }

    /**
     * Also empties the free queues, so no frame can be composed until initQueues refills them.
     */
    public void clearQueues() {
        if (primaryQueue != null) primaryQueue.clear();
        if (freeSubQueue != null) freeSubQueue.clear();
        if (pipQueue != null) pipQueue.clear();
        if (subQueue != null) subQueue.clear();
    }

    /**
     * Flushes first, so the later stopAndReset calls find the thread gone and the queues empty.
     * Device flags end at 1 on every path.
     */
    public void stopAllProcessing() {
        stopComposing();
        stopBackground();
        if (PbpModeManager.getInstance().getMode() != null) stopPbp();
        DeviceFlags.getInstance().setFlags(1);
    }

    /**
     * Call this while pipQueue and subQueue are empty; nodes recycled from them later would find
     * the free queues full and be dropped by offer.
     */
    public void initQueues() {
        Logger3.debug(TAG, "init Queue");
        primaryQueue.clear();
        freeSubQueue.clear();
        for (int i = 0; i < queueSize; i++) {
            MediaPacket.RawFrame a = new MediaPacket.RawFrame();
            MediaPacket.RawFrame b = new MediaPacket.RawFrame();
            // Primary nodes start marked reusable so composePrimary accepts them; sub nodes need
            // no marker.
            a.extraBuffer = new byte[]{0x01};
            primaryQueue.offer(a);
            freeSubQueue.offer(b);
            Logger3.debug(TAG, "  " + primaryQueue.size());
        }
    }

    /**
     * Sets device flags to index + 1, e.g. index 0 gives 1, the value the stop paths use.
     */
    public void resetStream(int index) {
        DeviceFlags.getInstance().setFlags(index + 1);
        Logger3.debug(TAG, "reSetSteam" + (index + 1));
    }

    /**
     * Returns waiting sub frames to the free queue without composing, sending each inputBuffer to
     * preview. poll does not wait, so only frames already queued are moved.
     */
    public void drainSubQueue() {
        int queueSize = subQueue.size();
        if (queueSize > 0) {
            for (int i = 0; i < queueSize; i++) {
                MediaPacket.RawFrame node = subQueue.poll();
                if (node != null) {
                    CameraController2.getInstance().onPreviewFrame(node.inputBuffer);
                    freeSubQueue.offer(node);
                }
            }
        }
    }

    /**
     * Only one thread runs; a second call while it exists just sets running. After a stop,
     * composeThread is null again and a new thread is created.
     */
    public void startCompose() {
        running = true;
        if (composeThread == null) {
            composeThread = new ComposeThread();
            composeThread.start();
            Logger3.debug(TAG, "start compose thread successfully!");
        }
    }

    public void startPip() {
        int flags;
        // Flags are 9, 3, 5 or 17, chosen by the first check that holds, in the order below;
        // composing then starts.
        if (DeviceInfo2.getInstance().isActive()) flags = 9;
        else if (DjiStatusManager.getInstance().isConnected()) flags = 3;
        else if (UvcCameraManager.getInstance().isConnected()) flags = 5;
        else flags = 17;
        Logger3.error(TAG, "startPIP: " + flags);
        DeviceFlags.getInstance().setFlags(flags);
        startCompose();
    }

    public void stopBackground() {
        // Does nothing unless at least one effect is enabled.
        if (!EffectManager.getInstance().isAnyEnabled()) return;
        stopAndReset();
        EffectManager.getInstance().resetAll();
        Logger3.debug(TAG, "stopAllBackGroundProcessThread: ");
    }

    /**
     * Blocks until the loop exits, so running must already be false. If the waiting thread is
     * interrupted, the reference is dropped and the interrupt status restored.
     */
    public void stopComposeThread() {
        Logger3.debug(TAG, " stop compose thread");
        try {
            if (composeThread != null) {
                composeThread.join();
                composeThread = null;
            }
        } catch (InterruptedException e) { composeThread = null; Thread.currentThread().interrupt(); }
        Logger3.debug(TAG, "stop compose thread successfully!");
    }

    /**
     * Same flush as stopAndFlush, but it leaves the picture-in-picture manager running and sets
     * flags through resetStream(0).
     */
    public void stopAndReset() {
        running = false;
        stopComposeThread();
        drainQueue(pipQueue, primaryQueue);
        drainQueue(subQueue, freeSubQueue);
        pipQueue.clear();
        subQueue.clear();
        lastSubFrame.inUseBuffer = null;
        resetStream(0);
    }

    public void stopPbp() {
        PbpModeManager.getInstance().disable();
        stopAndReset();
        Logger3.debug(TAG, "stopPBP:");
    }

    public void stopComposing() {
        stopAndFlush();
    }
}
