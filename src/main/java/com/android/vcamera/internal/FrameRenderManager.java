package com.android.vcamera.internal;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;

import com.gardario.android.anywhere.AppSettings;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 视频帧渲染管理类
 * 
 * <p>负责视频帧的渲染管理：
 * <ul>
 *   <li>管理 OpenGL 渲染器</li>
 *   <li>处理视频帧输入和输出</li>
 *   <li>管理空闲队列和渲染队列</li>
 *   <li>控制渲染线程生命周期</li>
 *   <li>根据 OpenGL 版本设置 EGL 上下文版本</li>
 * </ul>
 * 
 * 使用单例模式，通过 init 方法初始化。
 * 
 * <p>渲染流程：
 * <code>
 * 1. fillFreeQueue - 填充空闲队列
 * 2. sendDataToRender - 发送帧到渲染队列
 * 3. renderFrame - 渲染单帧
 * </code>
 *
 */
public class FrameRenderManager {
    private static final String TAG = "FrameRenderManager";

    /**
     * Eager singleton. init must be called before onPause, onResume or onSurfaceChanged, because
     * they use glSurfaceView and renderer.
     */
    private static FrameRenderManager INSTANCE = new FrameRenderManager();

    public static FrameRenderManager getInstance() {
        return INSTANCE;
    }

    private GLSurfaceView glSurfaceView;
    private FrameRenderer renderer;
    public static boolean useEs3 = false;
    /**
     * Both queues are bounded at 15. freeQueue holds reusable frames and renderQueue holds frames
     * waiting for their delay.
     */
    private int queueCapacity = 15;

    private BlockingQueue<MediaPacket.RawFrame> renderQueue = new LinkedBlockingQueue<>(queueCapacity);
    private BlockingQueue<MediaPacket.RawFrame> freeQueue = new LinkedBlockingQueue<>(queueCapacity);

    private RenderDrawThread renderThread;

    private volatile boolean running = false;

    private int surfaceWidth = 1280;
    private int surfaceHeight = 720;

    private boolean renderEnabled = true;
    private boolean initialized = false;

    private int getGlEsVersion() {
        ActivityManager activityManager = (ActivityManager) glSurfaceView.getContext().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        return configurationInfo.reqGlEsVersion;
    }


    /**
     * Fresh frames have no buffer yet; sendToRenderQueue allocates it on first use. If the queue
     * is already full when a frame comes back, offer returns false.
     */
    private void fillFreeQueue() {
        freeQueue.clear();
        for (int i = 0; i < queueCapacity; i++) {
            MediaPacket.RawFrame re = new MediaPacket.RawFrame();
            freeQueue.offer(re);
        }
        Logger3.debug(TAG, "Free queue size:" + freeQueue.size());
    }

    private void initRenderer() {
        int glEsVersion = getGlEsVersion();
        Logger3.debug(TAG, String.format("0x%04x", glEsVersion));

        // reqGlEsVersion keeps the major version in the upper 16 bits, so 0x20000 is ES 2.0 and
        // 0x30002 is ES 3.2.
        if (glEsVersion >= 0x20000) {
            // Support ES2
            renderer = new FrameRenderer(glSurfaceView);
            useEs3 = glEsVersion >= 0x30000;
            int esVersion = useEs3 ? 3 : 2;
            // The client version has to be set before setRenderer, and setRenderMode needs a
            // renderer already set.
            glSurfaceView.setEGLContextClientVersion(esVersion);
            glSurfaceView.setPreserveEGLContextOnPause(true);
            glSurfaceView.setRenderer(renderer);
            glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        } else {
            // Below ES2 renderer stays null, yet init still marks the manager initialized.
            Logger3.error(TAG, "your device does not support ES2.");
            return;
        }
    }

    private void startRenderThread() {
        // Calling this again while the thread is alive does nothing.
        if (renderThread != null && renderThread.isAlive()) return;
        running = true;
        renderThread = new RenderDrawThread();
        renderThread.start();
    }

    private void stopRenderThread() {
        try {
            // running is cleared before join so the loop exits after its current frame or 5 ms
            // sleep. The caller blocks until then.
            running = false;
            if (renderThread != null) {
                renderThread.join();
                renderThread = null;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void init(GLSurfaceView glSurfaceView) {
        this.glSurfaceView = glSurfaceView;
        initRenderer();
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void onPause() {
        Logger3.debug(TAG, "onPause");
        glSurfaceView.onPause();
        stopRenderThread();
        renderEnabled = false;
        // Frames cleared here do not go back to freeQueue; onResume refills it.
        if (renderQueue != null) {
            renderQueue.clear();
        }
    }

    public void onResume() {
        Logger3.debug(TAG, "onResume");
        glSurfaceView.onResume();
        // The free queue is refilled and the thread started before renderEnabled lets frames in.
        fillFreeQueue();
        startRenderThread();
        renderEnabled = true;
    }


    public void release() {
        onPause();
        if (renderer != null) {
            renderer.release();
        }
    }

    /**
     * 发送数据到缓冲区
     *
     * @param sourceFrame 源帧数据
     */

    public void sendDataToRender(MediaPacket.RawFrame sourceFrame) {
        // Inactive rendering drops frames silently, a paused manager logs, and bypassRender skips
        // queueing.
        if (!AppSettings.renderActive) return;
        if (!renderEnabled) {
            Logger3.error(TAG, "sendDataToRender: no need to render!");
            return;
        }

        if (!AppSettings.bypassRender) {
            if (AppSettings.resetPending) {
                AppSettings.resetPending = false;
            }

            sendToRenderQueue(sourceFrame);
        }

    }

    private void sendToRenderQueue(MediaPacket.RawFrame sourceFrame) {
        try {
            // Waits at most 10 ms for a free frame. If all 15 are in flight, this frame is
            // dropped.
            MediaPacket.RawFrame destFrame = freeQueue.poll(10, TimeUnit.MILLISECONDS);
            if (destFrame == null) {
                Logger3.error(TAG, "doSendToRender: too slow");
                return;
            }
            if (destFrame.inputBuffer == null) {
                Logger3.warn(TAG, "doSendToRender: dest input buff is null," + "New one.");
                destFrame.inputBuffer = new byte[sourceFrame.inUseBuffer.length];
            }
            // The destination buffer is reallocated whenever the source size changes, for example
            // on a resolution change.
            if (destFrame.inputBuffer.length != sourceFrame.inUseBuffer.length) {
                Logger3.error(TAG, "doSendToRender: source buff has wrong size! " + "queue: " + destFrame.inputBuffer.length + ", data : " + sourceFrame.inUseBuffer.length);
                destFrame.inputBuffer = new byte[sourceFrame.inUseBuffer.length];
            }
            // The bytes are copied, so the caller may reuse its buffer once this returns.
            System.arraycopy(sourceFrame.inUseBuffer, 0, destFrame.inputBuffer, 0, sourceFrame.inUseBuffer.length);
            destFrame.frameWidth = sourceFrame.frameWidth;
            destFrame.frameHeight = sourceFrame.frameHeight;
            destFrame.colorFormat = sourceFrame.colorFormat;
            destFrame.timestamp = sourceFrame.timestamp;
            destFrame.inUseBuffer = destFrame.inputBuffer;
            destFrame.cameraId = sourceFrame.cameraId;
            destFrame.type = sourceFrame.type;

            renderQueue.offer(destFrame);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    private class RenderDrawThread extends Thread {
        public RenderDrawThread() {
            super("Thread-RenderDraw");
        }

        @Override
        public void run() {
            while (running) {
                try {
                    // peek leaves the frame queued until it is due.
                    MediaPacket.RawFrame frame = renderQueue.peek();
                    if (frame == null) {
                        Thread.sleep(5);
                        continue;
                    }
                    // The timestamp is compared with wall-clock milliseconds * 10^6, so it must be
                    // wall-clock nanoseconds. A perFrameDuration of 40 holds a frame 120 ms.
                    long currentNano = System.currentTimeMillis() * 1000000;
                    long frameDelay = 3 * 1000000 * LocalParseManager.getInstance().getCurrentGroup().perFrameDuration;
                    if (frame.timestamp + frameDelay <= currentNano) {
                        frame = renderQueue.poll();
                        if (frame != null) {
                            renderFrame(frame);
                            final MediaPacket.RawFrame done = frame;
                            glSurfaceView.queueEvent(new Runnable() {
                                @Override
                                public void run() {
                                    freeQueue.offer(done);
                                }
                            });
                        }
                    } else {
                        Thread.sleep(5);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    public void onSurfaceChanged(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        Logger3.debug(TAG, "onSurfaceChanged width * height = " + width + " * " + height);

        // New frames replace buffers sized for the old surface.
        fillFreeQueue();
        renderer.setVideoSize(width, height);
    }

    /**
     * 更新需要渲染的帧，在 GL 线程中交给渲染器
     *
     * @param frame 帧数据封装实体
     */
    public void renderFrame(MediaPacket.RawFrame frame) {
        if (!AppSettings.renderActive) return;
        // The renderer is only touched on the GL thread through queueEvent.
        glSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                renderer.updateFrame(frame);
            }
        });
    }
}
