/*
 * Tests the microphone by opening a mono 16-bit AudioRecord at 44100 Hz, starting it, checking
 * that it reports it is recording, and reading one buffer. Each exit path releases the recorder
 * before returning one of the three state constants.
 */
package com.android.vcamera.internal;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * 麦克风状态检测工具
 * 通过尝试创建 AudioRecord 实例并开始录音来检测麦克风是否可用
 */
public class MicrophoneChecker {

    /** 麦克风可用 */
    public static final int STATE_AVAILABLE = 1;
    /** 麦克风不可用（被系统或其他应用占用） */
    public static final int STATE_UNAVAILABLE = -1;
    /** 检测过程中发生异常 */
    public static final int STATE_ERROR = -2;

    /**
     * 检测麦克风是否可用
     * <p>
     * 原理：尝试初始化 AudioRecord 并启动录音，
     * 如果成功则表示麦克风可用，如果失败则表示麦克风被占用或不可用。
     *
     * @return 麦克风状态：#STATE_AVAILABLE(可用)、#STATE_UNAVAILABLE(不可用)、#STATE_ERROR(异常)
     */
    public static int checkAvailability() {
        // The format here must match the getMinBufferSize call, since the minimum size depends on
        // rate, channels and encoding.
        int sampleRate = 44100;
        int channelConfig = AudioFormat.CHANNEL_IN_MONO;
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

        // 计算录音所需的最小缓冲区大小
        int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        // 创建 AudioRecord 实例测试录音功能
        AudioRecord audioRecord = new AudioRecord(
                MediaRecorder.AudioSource.DEFAULT,
                sampleRate,
                channelConfig,
                audioFormat,
                minBufferSize * 100
        );

        // The read buffer holds minBufferSize shorts, well under the recorder's buffer of 100
        // times the minimum; for example a minimum of 4000 gives a 400000-byte recorder buffer.
        short[] buffer = new short[minBufferSize];
        boolean isAvailable = false;

        try {
            // 尝试开始录音（如果麦克风被占用，此处会抛出异常）
            audioRecord.startRecording();
        } catch (Exception e) {
            // 录音启动失败，麦克风可能被其他应用或系统占用
            audioRecord.release();
            // A thrown start maps to STATE_ERROR rather than STATE_UNAVAILABLE; stop is skipped
            // because recording never began.
            return STATE_ERROR;
        }

        // 检查录音状态
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            // 录音状态不正确
            audioRecord.stop();
            audioRecord.release();
            // Only this branch produces STATE_UNAVAILABLE.
            return STATE_UNAVAILABLE;
        }

        // 尝试读取音频数据（进一步确认麦克风可用）
        int bufferReadResult = audioRecord.read(buffer, 0, minBufferSize);
        // read returns a negative error code or zero when nothing was captured; only a positive
        // count marks the microphone available.
        if (bufferReadResult > 0) {
            // 能读取到数据，麦克风可用
            isAvailable = true;
        }

        // 停止录音并释放资源
        audioRecord.stop();
        audioRecord.release();

        // A read of zero or an error code falls through to STATE_ERROR, not STATE_UNAVAILABLE.
        return isAvailable ? STATE_AVAILABLE : STATE_ERROR;
    }
}
