package com.android.vcamera.internal;

import android.graphics.ImageFormat;
import android.hardware.camera2.CaptureResult;
import android.media.Image;
import android.os.SharedMemory;
import android.system.ErrnoException;
import android.util.Size;

import com.vivo.vivo3rdalgoservice.CaptureResultComposition;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs the YUV frames of one capture through the algorithm service. Frames are collected until
 * expectedCount are in; the last one starts processImpl on the scheduler, which hands the batch to
 * the service with output buffers, and the task handed along delivers the result to the sink.
 * State 2 marks running, 4 done and 5 aborted.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class YuvAlgoEntity {
    public AlgoContext context;
    public SchedulerState scheduler;
    public RunnableSubmitter worker;
    public FrameCallback algoService;
    public long captureId;
    public CaptureSink sink;
    public int expectedCount;
    public final Object lock = new Object();
    public int state;
    public final ArrayList frames = new ArrayList();
    public AlgoFrame firstRequest;
    public final ImageBufferAllocator imageBufferAllocator = new ImageBufferAllocator();
    public final AtomicBoolean releasedFlag = new AtomicBoolean(false);

    public void setup(AlgoContext context, SchedulerState scheduler) {
        this.context = context;
        this.scheduler = scheduler;
        this.algoService = Engine.getInstance().obtainService();
    }

    public void setCaptureId(long captureId) {
        this.captureId = captureId;
    }

    public String getTag() {
        return "VivoYuvAlgoEntity";
    }

    /**
     * Collects the frame; the frame that completes the batch schedules processImpl. After abort a
     * frame is released at once.
     */
    public void submitRequest(AlgoFrame request) {
        VCameraLog.logCaptureWithId(getTag(), captureId, "process E");
        synchronized (lock) {
            if (state == 5) {
                request.release();
                return;
            }
            state = 2;
            if (firstRequest == null) {
                firstRequest = request;
            }
            frames.add(request);
            if (frames.size() < expectedCount) {
                VCameraLog.logCaptureWithId(getTag(), captureId, "process X wait frames " + frames.size() + "/" + expectedCount);
                return;
            }
        }
        scheduler.schedule(() -> processImpl(request));
        VCameraLog.logCaptureWithId(getTag(), captureId, "process X");
    }

    /**
     * Sends the collected frames to the service: into shared memory when software encoding is on,
     * otherwise into YUV images.
     */
    public void processImpl(AlgoFrame frame) {
        ArrayList requests;
        synchronized (lock) {
            requests = new ArrayList(frames);
            frames.clear();
        }
        ArrayList others = new ArrayList(requests);
        others.remove(frame);
        AlgoExtendRequestConfig config = frame.getAlgoParams();
        VCameraLog.logDebug(getTag(), "processImpl algoExtendRequestConfig=" + config);
        if (config.swEncodeEnabled) {
            SharedMemory[] memories = allocateSharedMemory(frame);
            algoService.onBufferBatch(requests, memories, config, new TaskGroup(this, others, frame, memories));
        } else {
            Image[] images = allocateImages(frame);
            algoService.onImageBatch(requests, images, config, new FrameReleaseTask(this, others, frame, images));
        }
    }

    /**
     * One YUV 4:2:0 buffer of the frame: row stride x height x 3 / 2 bytes; null when creation
     * fails.
     */
    public SharedMemory[] allocateSharedMemory(AlgoFrame frame) {
        ImageFrame image = frame.getFrameInfo();
        int yuvSize = image.getPlanes()[0].getRowStride() * image.getHeight() * 3 / 2;
        return ImageBufferAllocator.createSharedMemory(yuvSize);
    }

    public Image[] allocateImages(AlgoFrame frame) {
        Size size = getImageSize(firstRequest);
        return new Image[]{imageBufferAllocator.imageAllocator.getOutputImage(size, ImageFormat.YUV_420_888)};
    }

    /**
     * Whether the algorithm service takes master and slave frames together for dual-camera bokeh.
     */
    public boolean isSupportBokeh() {
        return AlgoCharacteristics.isCapabilitySupported(VivoRequestKeys.DUAL_BOKEH);
    }

    public Size getImageSize(AlgoFrame frame) {
        ImageFrame image = frame.getFrameInfo();
        return new Size(image.getWidth(), image.getHeight());
    }

    /**
     * The frame buffers a result starts from, carrying the service's result composition.
     */
    public FrameBuffers createEntity(CaptureResultComposition result, CaptureResult meta) {
        FrameBuffers frameBuffers = new FrameBuffers();
        frameBuffers.captureResult = result;
        return frameBuffers;
    }

    /**
     * Wraps the service's output buffers as JPEG (software encoding) or YUV image buffers.
     */
    public FrameBuffers processBuffers(CaptureFrameData frameData, AlgoFrame frame, ByteBuffer[] buffers) {
        FrameBuffers frameBuffers = createEntity(frameData.getCaptureResult(), frame.getCaptureResult());
        frameBuffers.timestamp = frame.getFrameTimestamp();
        frameBuffers.frameCount = 1;
        Size size = frameData.getSize();
        int format = frame.getAlgoParams().swEncodeEnabled ? ImageFormat.JPEG : ImageFormat.YUV_420_888;
        if (buffers != null) {
            for (ByteBuffer buffer : buffers) {
                byte[] data = new byte[buffer.remaining()];
                buffer.get(data);
                frameBuffers.addBuffer(new ImageBuffer(data, frame.getCaptureResult(), size.getWidth(), size.getHeight(), frameBuffers.timestamp, format));
            }
        }
        return frameBuffers;
    }

    /**
     * Copies the planes of each output image into one YUV image buffer.
     */
    public FrameBuffers processImages(CaptureFrameData frameData, AlgoFrame frame, Image[] images) {
        FrameBuffers frameBuffers = createEntity(frameData.getCaptureResult(), frame.getCaptureResult());
        frameBuffers.timestamp = frame.getFrameTimestamp();
        frameBuffers.frameCount = 1;
        if (images != null) {
            for (Image image : images) {
                int length = 0;
                for (Image.Plane plane : image.getPlanes()) {
                    length += plane.getBuffer().remaining();
                }
                byte[] data = new byte[length];
                int offset = 0;
                for (Image.Plane plane : image.getPlanes()) {
                    ByteBuffer buffer = plane.getBuffer().duplicate();
                    int remaining = buffer.remaining();
                    buffer.get(data, offset, remaining);
                    offset += remaining;
                }
                frameBuffers.addBuffer(new ImageBuffer(data, frame.getCaptureResult(), image.getWidth(), image.getHeight(), frameBuffers.timestamp, ImageFormat.YUV_420_888));
            }
        }
        return frameBuffers;
    }

    /**
     * Maps each shared memory read-only; a memory that can't be mapped is left out.
     */
    public static ByteBuffer[] mapBuffers(SharedMemory[] memories) {
        if (memories == null) {
            return null;
        }
        ArrayList<ByteBuffer> buffers = new ArrayList<>();
        for (SharedMemory memory : memories) {
            try {
                buffers.add(memory.mapReadOnly());
            } catch (ErrnoException e) {
                e.printStackTrace();
            }
        }
        return buffers.toArray(new ByteBuffer[0]);
    }

    /**
     * Moves to state 5 unless done, and releases the frames still collected.
     */
    public void abort() {
        VCameraLog.logCaptureWithId(getTag(), captureId, "abort");
        synchronized (lock) {
            if (state == 4 || state == 5) {
                return;
            }
            state = 5;
            for (Object frame : frames) {
                ((AlgoFrame) frame).release();
            }
            frames.clear();
        }
    }

    /**
     * Called when the node is released: stops the scheduler and drops what is still collected.
     */
    public void cancel() {
        VCameraLog.logCaptureWithId(getTag(), captureId, "cancel");
        abort();
        if (scheduler != null) {
            scheduler.stop();
        }
        releasedFlag.set(true);
    }
}
