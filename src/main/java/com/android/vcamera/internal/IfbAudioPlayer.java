/*
 * Plays encoded mono audio frames delivered by TVUEngine's IFB data listener. onAudioData runs on
 * the caller's thread, wraps each frame in a MediaPacket.RawFrame and offers it to decodeQueue.
 * DecodeThread takes each frame, feeds it through a MediaCodec decoder for audio/3gpp at 8 kHz,
 * writes the PCM output to an AudioTrack on the voice-call stream, and returns the frame to
 * freeQueue for reuse. The constructor builds the decoder and track and registers the listener.
 * start must follow to play the track, start the decoder and launch the thread, and stop undoes
 * all of it and resets the audio routing.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Process;

import com.gardario.android.anywhere.agora.AgoraManager;
import com.gardario.android.engine.TVUEngine;

import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class IfbAudioPlayer {

	private String tag = "AppAudioPlayer_ifb";

	AudioTrack audioTrack;
	private final static String kEncedAudioMime = "audio/3gpp";
	private final static int kEncedbitRate = 12200; // 12.2kbps

	private final static int kAudioChannel = 1; // mono
	private final static int kAudioSampleRate = 8000; // 8kHz

	/**
	 * Frames wait here for DecodeThread; both queues hold at most queueCapacity frames, and offer
	 * drops a frame when its queue is full.
	 */
	private BlockingQueue<MediaPacket.RawFrame> decodeQueue;
	private BlockingQueue<MediaPacket.RawFrame> freeQueue ;
	private Context context;
	/**
	 * volatile so that DecodeThread sees the write made by stop and leaves its loop.
	 */
	private volatile boolean running = false;

	/**
	 * Filled by each dequeueOutputBuffer call; only DecodeThread uses it.
	 */
	MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

	// Player's member variable
	int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
	int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
	int minBufferSize = 0;
	int trackBufferSize = 0;

	private MediaCodec decoder;
	private MediaFormat format;
	private DecodeThread decodeThread;
	private final int queueCapacity = 5;
	private long lastLevelUpdate = 0;
	private AudioPlayerContract.LevelListener levelListener;

	private int frameCount;

	/**
	 * Both queues must exist before the listener is registered on the last line, because frames
	 * can arrive at once. Until start runs, at most 5 frames wait in decodeQueue. Later ones are
	 * dropped.
	 */
	public IfbAudioPlayer(Context context) {
		decodeQueue = new LinkedBlockingQueue<>(queueCapacity);
		freeQueue = new LinkedBlockingQueue<>(queueCapacity);
		decodeThread = new DecodeThread();
		this.context = context;

		createDecoder();
		initAudioTrack();
		onInit();
		disableSpeakerphone();
		TVUEngine.getInstance().setIfbDataListener(this::onAudioData);
	}

	private class DecodeThread extends Thread {
		DecodeThread() {

		}

		public void run() {
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			try {
				Thread.currentThread().setName("ifbaudiodecoder");
				// The 200 ms poll timeout lets the loop recheck running, so after stop the thread
				// exits within about 200 ms plus any decode in progress.
				while (running) {
					MediaPacket.RawFrame frame = decodeQueue.poll(200, TimeUnit.MILLISECONDS);
					if (frame == null)
						continue;

					// While AgoraManager reports a joined channel, frames are decoded only if its
					// speaker is on and are otherwise skipped; with no channel joined, every frame
					// is decoded.
					if (AgoraManager.getInstance().isJoinedChannel()) {
						if (AgoraManager.getInstance().isSpeakerOn()) {
							decodeFrame(frame);
						}
					} else {
						decodeFrame(frame);
					}
					// Frames go back to freeQueue whether or not they were decoded; when freeQueue
					// is full, offer drops the frame.
					freeQueue.offer(frame);
				}
			} catch (InterruptedException ex) {
				ex.printStackTrace();
				Thread.currentThread().interrupt();
			} finally {
				Logger4.debug(tag, "Exit Audio Decoder thread");
			}
		}
	}

	private void decodeFrame(MediaPacket.RawFrame frame) {

		ByteBuffer[] inputBuffers;
		ByteBuffer[] outputBuffers;

		try {
			inputBuffers = decoder.getInputBuffers();
			// The timeout is in microseconds, so this waits at most 2 ms; with no input buffer
			// free, the frame is not decoded.
			int inputIndex = decoder.dequeueInputBuffer(2000);

			if (inputIndex >= 0) {
				ByteBuffer inputBuffer = decoder.getInputBuffer(inputIndex);
				if (null != inputBuffer) {
					inputBuffer.put(frame.inputBuffer);
				}
				// The size is the full array length, and the timestamp is the microsecond value
				// set in onAudioData.
				decoder.queueInputBuffer(inputIndex, 0, frame.inputBuffer.length, frame.timestamp, 0);
			} else {
				Logger4.debug(tag, "No avaliable audio input buffer");
			}
		} catch (IllegalStateException e) {
			Logger4.error(tag, "audio decoder getInputBuffers:exception");
		}

		try {
			outputBuffers = decoder.getOutputBuffers();
			int outputIndex = decoder.dequeueOutputBuffer(bufferInfo, 2000);
			// Drains every output buffer that is ready, waiting up to 2 ms for each; any negative
			// index, including INFO_OUTPUT_FORMAT_CHANGED, ends the drain.
			while (outputIndex >= 0) {
				ByteBuffer outputBuffer = decoder.getOutputBuffer(outputIndex);
				if (null != outputBuffer) {
					if (bufferInfo.size <= outputBuffer.remaining()) {
						// pcmBuffer is reused while decoded sizes stay equal and reallocated when
						// they change, so get fills it exactly.
						if (pcmBuffer == null || pcmBuffer.length != bufferInfo.size) {
							pcmBuffer = new byte[bufferInfo.size];
						}
						outputBuffer.get(pcmBuffer);
						// write on a streaming AudioTrack blocks until the data is queued, which
						// paces the decode thread to playback speed.
						audioTrack.write(pcmBuffer, 0, pcmBuffer.length);
					}
					else {
						Logger4.error(tag, "audio decoder abnormal decode size:" + bufferInfo.size+" remain size:"+outputBuffer.remaining());
					}
				}
				// Every dequeued buffer is returned to the codec, even one whose data was skipped,
				// so the codec keeps output buffers to fill.
				decoder.releaseOutputBuffer(outputIndex, false);
				outputIndex = decoder.dequeueOutputBuffer(bufferInfo, 2000);
			}

		} catch (IllegalStateException e) {
			Logger4.error(tag, "audio decoder getOutputBuffers:exception");
			e.printStackTrace();
		}
	}

	public void disableSpeakerphone() {
		AudioManager audioManager = null;
		try {
			audioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			if (null != audioManager && audioManager.isSpeakerphoneOn()) {
				// On models whose name starts with SM-G92, the mode is switched to
				// in-communication before the speakerphone is turned off.
				if (Build.MODEL.startsWith("SM-G92")) {
					audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
					Logger4.debug(tag, "setMode: mode_in_communication");
				}
				audioManager.setSpeakerphoneOn(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Writes a 7-byte ADTS header for a frame of packetLen bytes
	public void writeAdtsHeader(byte[] packet, int packetLen) {
		packet[0] = (byte) 0xFF;
		// Completes the 0xFFF sync word, then sets MPEG-2, layer 0 and protection absent, which
		// makes the header exactly 7 bytes with no CRC.
		packet[1] = (byte) 0xF9;
		// Profile field 1 (object type 2 minus one), sampling-frequency index 4, and a top
		// channel-configuration bit of 0.
		packet[2] = (byte) (((2 - 1) << 6) + (4 << 2) + (1 >> 2));
		// The 13-bit frame length is split over bytes 3 to 5: its top 2 bits here, the next 8 in
		// byte 4 and the low 3 in byte 5. For packetLen 100, bytes 3 to 5 come out as 0x40, 0x0C
		// and 0x9F.
		packet[3] = (byte) (((1 & 3) << 6) + (packetLen >> 11));
		packet[4] = (byte) ((packetLen & 0x7FF) >> 3);
		// The 0x1F here and the 0xFC below set buffer fullness to all ones and the raw-data-block
		// count to 0, meaning one block.
		packet[5] = (byte) (((packetLen & 7) << 5) + 0x1F);
		packet[6] = (byte) 0xFC;
	}


	/**
	 * On failure the error is logged and the decoder stays unconfigured. start then fails at
	 * decoder.start(), and the decode thread never starts.
	 */
	public void createDecoder() {
		try {
			// audio/3gpp is MediaCodec's AMR narrowband type, matching the 8 kHz mono constants.
			decoder = MediaCodec.createDecoderByType(kEncedAudioMime);
			format = MediaFormat.createAudioFormat(kEncedAudioMime, kAudioSampleRate, kAudioChannel);
			format.setString(MediaFormat.KEY_MIME, kEncedAudioMime);
			format.setInteger(MediaFormat.KEY_SAMPLE_RATE, kAudioSampleRate);
			format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, kAudioChannel);
			decoder.configure(format, null, null, 0);
		} catch (Exception e) {
			Logger4.error(tag, "codec failed configuration.");
			return;
		}
		Logger4.debug(tag, "Audio Decoder configured with format:"+format);
	}

	/**
	 * The track buffer is four times the minimum reported for 8 kHz. If construction fails,
	 * audioTrack stays null and start fails at play().
	 */
	public void initAudioTrack() {
		// getMinBufferSize returns a negative error code for an unsupported configuration;
		// multiplied by four, that stays negative, so the AudioTrack constructor throws
		// IllegalArgumentException, which is caught below.
		minBufferSize = AudioTrack.getMinBufferSize(kAudioSampleRate, channelConfig, audioFormat);

		trackBufferSize =  minBufferSize;
		// charBufferSize has a field initializer, which Java runs before the constructor body, so
		// it is already 32 here.
		charBuffer = new char[charBufferSize];
		Logger4.debug(tag, "mAudioMinBufferSize:" + minBufferSize);
		try {
			// At 8 kHz mono 16-bit PCM the track consumes 16000 bytes a second, so a 640-byte
			// minimum would give a 2560-byte buffer, or 160 ms of audio.
			audioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, kAudioSampleRate, channelConfig, audioFormat, trackBufferSize * 4,
					AudioTrack.MODE_STREAM);
		} catch (IllegalArgumentException e) {
			Logger4.error(tag, "new AudioRecord failed.");
			return;
		}
		Logger4.debug(tag, "create AudioTrack:" + audioTrack);
	}



	public void onInit() {

	}

	char[] charBuffer;
	int charBufferSize = 32;
	private byte[] pcmBuffer = null;

	private long lastStatsTime = 0;
	public void onAudioData(byte[] data, int dataSize, int frameType) {
		// Milliseconds times 1000 gives microseconds, the unit used for both the stats window and
		// the frame timestamp.
		long time = System.currentTimeMillis() * 1000;
		// The frame that closes a one-second window resets frameCount instead of being counted, so
		// the logged rate leaves it out.
		if (time - lastStatsTime > 1000 * 1000) {
			Logger4.debug(tag, "readAudioEncodedData received audio frames = " + frameCount + "/sec");
			lastStatsTime = time;
			frameCount = 0;
		}
		else {
			frameCount++;
		}
		// Reuses a frame returned by DecodeThread, or allocates one when none is free.
		MediaPacket.RawFrame frame = freeQueue.poll();
		if (frame == null) {
			frame = new MediaPacket.RawFrame();
		}

		if (null == frame.inputBuffer || frame.inputBuffer.length != dataSize) {
			frame.inputBuffer = new byte[dataSize];
		}

		frame.timestamp = time;
		// The frame keeps a reference to the caller's array, not a copy, so decodeFrame reads its
		// contents at decode time and sends its full length.
		frame.inputBuffer = data;
		decodeQueue.offer(frame);
	}

	// Peak level of 16-bit little-endian PCM, reported as 0..60 at most every 250 ms
	private void reportVolumeLevel(byte[] buffer, int bufferSize, long timestamp) {
		// Timestamps are in microseconds, so this reports at most once every 250 ms.
		if ((timestamp - lastLevelUpdate) < 250 * 1000) {
			return;
		}
		lastLevelUpdate = timestamp;

		short nMax = 0;
		short sValue = 0;
		for (int j = 0; j < buffer.length; j += 2) {
			// Reads a little-endian sample: the low byte is masked to 0..255 and the sign-extended
			// high byte supplies the sign, so bytes 0x10, 0x02 give 528.
			sValue = (short) ((buffer[j] & 0xff) + (buffer[j + 1] << 8));
			if (nMax < sValue){
				nMax = sValue;
			}
		}

		double dbLevel = 0.0d;
		if (nMax < 1) {
			dbLevel = -60;
			Logger4.debug(tag, "nMax < 1");
		} else {
			// For nMax 3277, 20 times log10(0.1) is -20, and minus 0.5 gives -20.5; the cast below
			// truncates this to -20, so the level is 40.
			dbLevel = 20.0 * Math.log10((double) ((nMax + 0.0) / 32767)) - 0.5;
		}

		int iLevel = 0;
		// Values below -60 leave the level at 0; a silent buffer yields -60 and so also 0.
		if (dbLevel >= -60 && dbLevel <= 0) {
			iLevel = (int) dbLevel + 60;
		} else if (dbLevel > 0) {
			iLevel = 60;
		}
		if (null != levelListener) {
			levelListener.onLevelChanged(iLevel);
		}
	}

	public void setLevelListener(AudioPlayerContract.LevelListener levelListener) {
		this.levelListener = levelListener;
	}

	/**
	 * running is set before the thread starts, otherwise its loop would exit at once. The decoder
	 * must be started before the thread dequeues buffers. A Thread starts only once, so calling
	 * start after stop throws, and the exception is caught.
	 */
	public void start(boolean isBackCamera) {
		Logger4.debug(tag, "start()");
		running = true;
		try {
			audioTrack.play();
			decoder.start();
			decodeThread.start();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void stop(boolean isBackCamera) {
		running = false;
		try {
			// Unregistering first stops new frames from arriving while the thread winds down.
			TVUEngine.getInstance().setIfbDataListener(null);
			decodeThread.join();
			Logger4.debug(tag, "Stop and release resource mAudioCodec");
			decoder.stop();
			decoder.release();
			// With decoder null, a second stop throws inside this try, which is caught and logged,
			// and the AudioTrack steps below still run.
			decoder = null;
			Logger4.debug(tag, "wait audio decoder thread exit successfully");
		} catch (Exception e) {
			Logger4.debug(tag, "Stop audio player got exception");
			e.printStackTrace();
		}

		Logger4.debug(tag, "Stop and release AudioTrack");
		if (audioTrack != null) {
			audioTrack.stop();
			audioTrack.release();
			audioTrack = null;
		}


		AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		if (null != audioManager) {
			// The mode goes back to normal and the speakerphone is turned on, whatever its state
			// was before construction.
			audioManager.setMode(AudioManager.MODE_NORMAL);
			audioManager.setSpeakerphoneOn(true);
		}

		pcmBuffer = null;
	}

}
