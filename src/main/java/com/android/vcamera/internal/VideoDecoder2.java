/*
 * Decodes H.264 or HEVC frames with MediaCodec into byte buffers, converts each to RGBA and hands
 * it to a data callback with wall-clock timestamps. onStatus sets frame timing, builds both input
 * queues, picks the MIME type, configures the codec and fills the reusable output pool. onFrame
 * pushes compressed frames onto inputQueue; the DecoderThread started by onStart releases each
 * once its timestamp, offset from the first audio arrival, is due, and decodeFrame feeds and
 * drains the codec synchronously. CodecCallback implements MediaCodec's asynchronous callbacks
 * over inputQueue2 and the same pool. onStop ends the thread, clears queues and releases the
 * codec.
 */
package com.android.vcamera.internal;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.HandlerThread;

import androidx.annotation.NonNull;

import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.localparse.LocalParseEventMsg;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class VideoDecoder2 extends BaseDecoder {
	public static final String TAG4 = "TVUDecoderVideo";
	/**
	 * Reused by every dequeueOutputBuffer call in decodeFrame, so it describes only the most
	 * recently dequeued output index.
	 */
	MediaCodec.BufferInfo				bufferInfo = new MediaCodec.BufferInfo();
	private                             HandlerThread callbackThread;
	private                             DecoderThread decoderThread;
	private String                      AVC_MIME = "video/avc";
	private String                      HEVC_MIME = "video/hevc";
	public static final int             QUEUE_CAPACITY = 5;
	/**
	 * Holds up to QUEUE_CAPACITY (5) output byte arrays; refillBufferPool presizes them and the
	 * delivery path returns them, so steady-state frames avoid new allocations.
	 */
	private BlockingQueue<MediaPacket.RawFrame> bufferPool = new LinkedBlockingQueue<MediaPacket.RawFrame>(QUEUE_CAPACITY);

	public VideoDecoder2(DecoderStruct decoderStruct) {
		super(decoderStruct);
	}


	private void decodeFrame(MediaPacket.RawFrame frame){
		try {
			ByteBuffer[] inputBuffers = codec.getInputBuffers();
			// The timeout is in microseconds, so this waits up to 60 ms; with no free input buffer
			// the frame is logged and dropped, but the output drain below still runs.
			int inputIndex = codec.dequeueInputBuffer(60 * 1000);
			if (inputIndex >= 0) {
				ByteBuffer inputBuffer = inputBuffers[inputIndex];
				inputBuffer.clear();
				inputBuffer.rewind();
				inputBuffer.put(frame.inputBuffer);
				// Presentation time is the frame timestamp times 1000, turning milliseconds into
				// microseconds: 40 ms becomes 40000.
				codec.queueInputBuffer(inputIndex, 0,  frame.inputBuffer.length,
						frame.timestamp *1000L, 0);
			} else {
				Logger4.error(TAG4, "No available input buffer");
			}
		} catch ( IllegalStateException exception ) {
			Logger4.error(TAG4, "video decoder getInputBuffers:exception: " + exception.getMessage());
		}

		try {
			ByteBuffer[] outputBuffers = codec.getOutputBuffers();
			// dequeueOutputBuffer takes microseconds, so a perFrameDuration of 33 waits 33 µs here
			// and later rounds wait 2000 µs; any negative index, including format or buffer-change
			// notices, ends the loop.
			int outputIndex = codec.dequeueOutputBuffer(bufferInfo, decoderListener.perFrameDuration);
			while (outputIndex >= 0) {
				ByteBuffer outputBuffer = outputBuffers[outputIndex];
				// Position and limit narrow the buffer to the valid bytes, so get() below copies
				// exactly bufferInfo.size bytes.
				outputBuffer.position(bufferInfo.offset);
				outputBuffer.limit(bufferInfo.offset + bufferInfo.size);
				int length = bufferInfo.size;
				MediaPacket.RawFrame outFrame;
				// Waits up to 20 ms for a pooled array; if none comes or its length differs, an
				// exact-size array is made, because get() copies the array's full length and needs
				// that many bytes remaining.
				outFrame = bufferPool.poll(20, TimeUnit.MILLISECONDS);
				if (outFrame == null){
					outFrame = new MediaPacket.RawFrame();
					outFrame.inputBuffer = new byte[length];
				} else {
					if (outFrame.inputBuffer.length != length) {
						outFrame.inputBuffer = new byte[length];
					}
				}

				outputBuffer.get(outFrame.inputBuffer);

				byte[] rgba = AppSettings.convertFrame(outFrame.inputBuffer, width, height, codec);

				// Delivery needs a callback, the send flag and eosReceived; frames failing these
				// checks are decoded and released without reaching the callback, and their arrays
				// aren't returned to the pool.
				if (dataCallback != null && decoderListener.whetherSendDecodedData && eosReceived) {
					if (decoderListener.isAudioReceived) {
						// The first delivered frame posts the parse-start event and sets the
						// anchor that all later output timestamps are built on.
						if (decoderListener.firstVideoDecodedTime == 0) {
							if (EventBusHelper.getInstance().getBus() != null) {
								EventBusHelper.getInstance().getBus().post(LocalParseEventMsg.LOCAl_PARSE_START);
							}
							decoderListener.firstVideoDecodedTime = System.currentTimeMillis();
                            Logger4.error(TAG4, "generateParsedData: firstVideoDecodedTime");
						}

						// Output time in ms is the anchor plus the presentation time in µs divided
						// by 1000: anchor 20000 and pts 1,000,000 give 21000; a lag above two
						// frame durations (66 ms at 30 fps) is only logged.
						long timestamp =  (decoderListener.firstVideoDecodedTime + bufferInfo.presentationTimeUs / 1000);
						long del = System.currentTimeMillis() - timestamp;
						if (del > (decoderListener.perFrameDuration * 2)) {
							Logger4.error(TAG4, "decodeVideo: need modify timestamp. diff = " + del);
						}
						dataCallback.onParseDataReceived(
								rgba,
								width,
								height,
								timestamp * 1000,
								decoderListener.tid,
								1, decoderListener.rotation, frame.filePath, decoderListener.videoFps);
						bufferPool.offer(outFrame);
					}
				}
				// render is false because the codec has no output surface; the index must be
				// released before the codec can fill it again.
				codec.releaseOutputBuffer(outputIndex, false);
				outputIndex = codec.dequeueOutputBuffer(bufferInfo, 2000);
			}
		} catch (IllegalStateException | InterruptedException e) {
			e.printStackTrace();
		}
	}

	public BlockingQueue<MediaPacket.RawFrame>  inputQueue2;
	/**
	 * Clears the pool and presizes five arrays to width*height*3/2 bytes, the size of a 4:2:0
	 * frame; 1920x1080 gives 3,110,400 bytes, so outputs of that size reuse them.
	 */
	private void refillBufferPool(int decodedWidth, int decodedHeight){
		bufferPool.clear();
		for (int i = 0; i < QUEUE_CAPACITY; i++) {
			MediaPacket.RawFrame frame = new MediaPacket.RawFrame();
			frame.inputBuffer = new byte[decodedWidth * decodedHeight * 3 /2];
			bufferPool.offer(frame);
		}
	}

	@Override
	MediaFormat createMediaFormat() {
		// Requests planar YUV 4:2:0 output at the current width and height, the same layout whose
		// size refillBufferPool assumes.
		MediaFormat mediaFormat = MediaFormat.createVideoFormat(mimeType, width, height);
		mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
		return mediaFormat;
	}

	@Override
	public void onConfigure(String mimeType) {
		// Rebuilds the codec only when none exists or the MIME type changed; the new codec is
		// created before the old one is released, so an IOException from creation leaves the old
		// codec in place.
		if (codec == null || !mimeType.equals(this.mimeType)) {
			try {
				this.mimeType = mimeType;
				MediaCodec oldCodec = codec;
				codec = MediaCodec.createDecoderByType(mimeType);
				if (oldCodec != null) {
					oldCodec.release();
				}
				MediaFormat mediaFormat = createMediaFormat();
				if (callbackThread == null) {
					callbackThread = new HandlerThread("video decode callback " + decoderListener.tid);
					callbackThread.start();
				}
				// Null surface and crypto with flag 0 configure a decoder whose output comes back
				// as ByteBuffers.
				codec.configure(mediaFormat, null, null, 0);
				codec.start();

				Logger4.debug(TAG4,
						"initCodec: " + codec.getName() + ",  " + mediaFormat.toString());

			} catch (IOException e) {
				Logger4.error(TAG4, "initCodec: " + e.getMessage());
			}
		}
	}

	@Override
    public void createInputQueue(int len) {
		super.createInputQueue(len);
    	// inputQueue2 gets the same capacity as the base queue, for example 60 when videoFps is
    	// 30.
    	inputQueue2 = new LinkedBlockingQueue<>(len);
	}

	@Override
	public void onFrame(byte[] data, int timestamp, boolean end, String filePath) {
    	MediaPacket.RawFrame frame = new MediaPacket.RawFrame();
		try {
			// An end flag sets eosReceived, which both delivery paths require before passing
			// frames on; onStop clears it.
			if (end) {
				eosReceived = true;
			}

			frame.inputBuffer = data;
			frame.timestamp = timestamp;
			frame.filePath = filePath;
			// Waits up to perFrameDuration*videoFps ms, about one second (33*30 = 990 ms); if the
			// queue is still full, offer returns false and the frame is dropped.
			inputQueue.offer(frame, decoderListener.perFrameDuration * decoderListener.videoFps, TimeUnit.MILLISECONDS);
		} catch ( InterruptedException e) {
			e.printStackTrace();
		}
	}

	private boolean eosReceived = false;

	@Override
	public void onStatus(int width, int height, double fps, String codec) {
		// fps 29.97 gives perFrameDuration 33 and, through the +0.5 rounding, videoFps 30, so the
		// input queue holds 60 frames; fps 0 makes the division infinite and the cast yields
		// Integer.MAX_VALUE.
		decoderListener.perFrameDuration = (int)(1000.0 / fps);

		Logger4.debug(TAG4, String.format("onSetVideoInfo: %d * %d, %f , %s, %d",
				width, height, fps, codec, decoderListener.perFrameDuration));

		decoderListener.videoCodec = codec;
		decoderListener.videoFps = (int) (0.5 + fps);

		decoderListener. localFileResolution =  String.format("%d * %d", width, height);
        createInputQueue(decoderListener.videoFps * 2);

        setVideoSize(width, height);
        String MIME;
        // Any codec string other than "h264" selects HEVC.
        if ("h264".equals(codec)) {
            MIME = AVC_MIME;
        } else {
            MIME = HEVC_MIME;
        }
        onConfigure(MIME);
		refillBufferPool(width, height);

	}

	@Override
	public void onStart() {
		running = true;
        // A Thread can't be started twice, so onStop nulls decoderThread and this builds a new
        // one; isAlive keeps a running thread from being started again.
        if (decoderThread == null) {
            decoderThread = new DecoderThread();
        }
        inputQueue.clear();
        if (!decoderThread.isAlive()) {
            decoderThread.start();
        }
	}

	@Override
	public void onStop() {
		// Clearing running lets DecoderThread's loop end, so the join below returns once any
		// decodeFrame in progress finishes.
		running = false;
		eosReceived = false;

		inputQueue.clear();
		inputQueue2.clear();
		try {
			if (decoderThread != null) {
				decoderThread.join();
			}



			if (callbackThread != null) {
				// quitSafely lets messages already queued run before the looper ends; join then
				// waits for the thread itself.
				callbackThread.quitSafely();
				callbackThread.join();
			}

		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			// Nulling both lets onStart and onConfigure create fresh threads next time.
			decoderThread = null;
			callbackThread = null;
		}
		releaseCodec();
		// Resetting both anchors makes the next run take its timing from its own first audio and
		// first decoded frame.
		decoderListener.firstVideoDecodedTime = 0;
		decoderListener.firstAudioReceivedTime = 0;

	}

	private class DecoderThread extends Thread {

		public DecoderThread() {
			super("VideoDecoderThread");
		}

		@Override
		public void run() {
			while (running) {
				// The head is peeked first so a frame that isn't due yet stays queued in order.
				MediaPacket.RawFrame frame = inputQueue.peek();
				try {
					long now = System.currentTimeMillis();
					if (decoderListener.isAudioReceived) {
						if (decoderListener.firstAudioReceivedTime == 0) {
							decoderListener.firstAudioReceivedTime = System.currentTimeMillis();
						}

						// A frame is due once now ≥ timestamp + firstAudioReceivedTime +
						// perFrameDuration: audio at 10000 ms, timestamp 500 and duration 33 give
						// 10533; until audio arrives nothing is decoded and the loop sleeps 5 ms
						// per pass.
						if (frame != null && frame.timestamp +
								decoderListener.firstAudioReceivedTime + decoderListener.perFrameDuration <= now) {
							frame = inputQueue.poll();
							// poll can return null if onStart or onStop cleared the queue after
							// the peek.
							if (frame != null) {
								decodeFrame(frame);
							}
						} else {
							Thread.sleep(5);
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

	public class CodecCallback extends MediaCodec.Callback{

		@Override
		public void onInputBufferAvailable(@NonNull MediaCodec codec, int i) {
			try {
				// Waits up to 20 ms for a frame; if none comes, an empty size-0 buffer is queued
				// so the input index goes back to the codec.
				MediaPacket.RawFrame frame = inputQueue2.poll(20, TimeUnit.MILLISECONDS);
				if  (frame != null) {
					ByteBuffer input = codec.getInputBuffer(i);
					if (input != null) {
						input.clear();
						input.rewind();
						input.put(frame.inputBuffer);
						codec.queueInputBuffer(i,
								0, frame.inputBuffer.length, frame.timestamp * 1000L, 0);
					} else {
						Logger4.error(TAG4, "onInputBufferAvailable: ");
					}
				} else {
					codec.queueInputBuffer(i,
							0, 0, 0, 0);
				}
			} catch ( Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onOutputBufferAvailable(@NonNull MediaCodec codec, int i, @NonNull MediaCodec.BufferInfo info) {
			// Output is read only when isParseStopped() returns true; otherwise the buffer is
			// released unread.
			if (!DeviceInfo2.getInstance().isParseStopped()) {
				codec.releaseOutputBuffer(i, false);
				Logger4.error(TAG4, "onOutputBufferAvailable: release buffer because file parse has stopped");
				return;
			}
			ByteBuffer outputBuffer = codec.getOutputBuffer(i);
			outputBuffer.position(info.offset);
			outputBuffer.limit(info.offset + info.size);
			int length = info.size;
			// poll() here doesn't wait; an absent or wrongly sized array is replaced by a new one
			// of the exact size.
			MediaPacket.RawFrame outFrame = bufferPool.poll();
			if (outFrame == null){
				outFrame = new MediaPacket.RawFrame();
				outFrame.inputBuffer = new byte[length];
			} else {
				if (outFrame.inputBuffer.length != length) {
					outFrame.inputBuffer = new byte[length];
				}
			}
			outputBuffer.get(outFrame.inputBuffer);

			// VideoDecoder2.this.codec names the outer field, since the callback's codec parameter
			// shadows it.
			byte[] rgba = AppSettings.convertFrame(outFrame.inputBuffer, width, height, VideoDecoder2.this.codec);

			if (dataCallback != null && decoderListener.whetherSendDecodedData && eosReceived) {
				if (decoderListener.isAudioReceived) {
					if (decoderListener.firstVideoDecodedTime == 0) {
						if (EventBusHelper.getInstance().getBus() != null) {
							EventBusHelper.getInstance().getBus().post(LocalParseEventMsg.LOCAl_PARSE_START);
						}
						decoderListener.firstVideoDecodedTime = System.currentTimeMillis();
						Logger4.error(TAG4, "generateParsedData: firstVideoDecodedTime");

					}

					long timestamp =  (decoderListener.firstVideoDecodedTime + bufferInfo.presentationTimeUs / 1000);
					long del = System.currentTimeMillis() - timestamp;
					if (del > (decoderListener.perFrameDuration * 2)) {
						Logger4.error(TAG4, "decodeVideo: need modify timestamp. diff = " + del);
					}
					dataCallback.onParseDataReceived(
							rgba,
							width,
							height,
							timestamp * 1000,
							decoderListener.tid,
							1, decoderListener.rotation, outFrame.filePath, decoderListener.videoFps);
					bufferPool.offer(outFrame);
				}
			}

			codec.releaseOutputBuffer(i, false);

		}

		@Override
		public void onError(@NonNull MediaCodec codec, @NonNull MediaCodec.CodecException e) {
			Logger4.error(TAG4, "onError: ");
		}

		@Override
		public void onOutputFormatChanged(@NonNull MediaCodec codec, @NonNull MediaFormat format) {
			Logger4.debug(TAG4, "onOutputFormatChanged: " + format.toString());
		}
	}
}
