package com.android.vcamera.internal;

import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

/**
 * Singleton for gain and two-stream mixing of 16-bit PCM. Sample byte order follows the platform's
 * native order.
 */
public class MultiAudioMixer {
    private static final String TAG = "MultiAudioMixApi";
    /**
     * Set by the constructor, so it is valid once getInstance has run.
     */
    public static boolean bigEndian;
    private float gain = 1.0f;  // adjust the Peak Value of the audio
    private short[] gainBuffer; // store the short audio array
    private int minVolume = 0;
    private int maxVolume = 60;
    private final Map<Integer, Float> volumeFactors = new HashMap<>();
    /**
     * convert short to byte
     * @param s
     * @param isBigEndian
     * @return
     */
    public static byte[] shortToBytes(short s, boolean isBigEndian) {
        // Example: 0x1234 gives {0x12, 0x34} big-endian and {0x34, 0x12} little-endian.
        byte[] bytes = new byte[2];
        if (isBigEndian) {
            //高位在前，低位在后
            bytes[1]=(byte)(s & 0xff);
            bytes[0]=(byte)((s>>8) & 0xff);
        } else {
            //低位在前，高位在后
            bytes[0]=(byte)(s & 0xff);
            bytes[1]=(byte)((s >> 8) & 0xff);
        }
        return bytes;
    }

    /**
     * Convert two bytes to a short value depending on the big
     * or little endian format
     *
     * @param b1
     * @param b2
     * @param bigEndian
     * @return short value
     */
    private static short bytesToShort(byte b1, byte b2, boolean bigEndian) {
        short sample;
        if (bigEndian) {
            // The & 0xff stops sign extension. Example: bytes 0x12, 0x34 give 0x1234 big-endian
            // and 0x3412 little-endian.
            sample = (short)(b1 & 0xff);
            sample = (short) (sample << 8);
            sample |= b2 & 0xff;

        } else {
            sample = (short)(b2 & 0xff);
            sample = (short) (sample << 8);
            sample |= b1 & 0xff;

        }
        return sample;
    }

    /**
     * detect byte order according to the platform information.
     */
    private static void detectByteOrder() {
        bigEndian = ByteOrder.nativeOrder().equals(ByteOrder.BIG_ENDIAN);
    }

    private static short mixSample(byte b1, byte b2, byte b3, byte b4, float coef1, float coef2, boolean bigEndian) {
        short s1 = bytesToShort(b1, b2, bigEndian);
        short s2 = bytesToShort(b3, b4, bigEndian);
        // The sum is truncated to int and then cast to short, so it wraps instead of clipping.
        // Example: 30000 + 10000 = 40000 becomes -25536.
        int res = (int) (s1 * coef1 + s2 * coef2);
        return (short) res;
    }

     /*
      * Init the gain factor of each volume level from min (inclusive) to max (inclusive),
      * lowering the factor by 0.015 per level.
      */
    private void initVolumeFactors() {
        // Levels 0 to 60 get 1 - level * 0.015, rounded to two decimals. Example: level 20 gives
        // 0.70.
        for (int k =this.minVolume; k <= this.maxVolume; k ++) {
            float factor =  1.0f - k * 0.015f;
            factor = Math.round(factor*100);
            factor = factor/100;
            volumeFactors.put(k, factor);
        }
    }


    private float getAdjustFactorByVolume(int chValue) {
        // Levels outside the table range are clamped to it.
        if (chValue > maxVolume) {
            chValue = maxVolume;
        } else if (chValue < minVolume) {
            chValue = minVolume;
        }
        // 0:max, 60:min
        Float factor = volumeFactors.get(chValue);
        Logger3.info(TAG,"getAdjustFactorByVolume: factor = " + factor+ "--input db = " + chValue);

        if (factor == null) {
            Logger3.error(TAG,"getAdjustFactorByVolume: not found default factor = " + factor + "--input db = " + chValue);
            factor = 1.0f;
        }

        return factor;
    }

    /**
     * Peak of the positive samples, read as little-endian pairs, mapped to 0..60. Example: peak
     * 32767 gives 0 dB and level 60; peak 3277 gives -20 dB and level 40; silence or only negative
     * samples give level 0.
     */
    private int getVolumeLevel(byte[] audioBuffer) {
        short nMax = 0;
        for (int i = 0; i < audioBuffer.length; i += 2) {
            short value = (short)((audioBuffer[i] & 0xff) + (audioBuffer[i + 1] << 8));
            if (nMax < value) {
                nMax = value;
            }
        }
        int db = 0;
        if (nMax < 1) {
            Logger3.debug(TAG, "nMax < 1");
            db = -60;
        } else {
            // Subtracting 0.5 and then truncating toward zero rounds negative dB to the nearest
            // integer. Example: -20.0 becomes -20.5, then -20.
            db = (int) (20 * Math.log10((double)(nMax + 0.0) / Short.MAX_VALUE) - 0.5D);
        }

        if (db >= -60 && db <= 0) {
            return db + 60;
        }
        if (db > 0) {
            return 60;
        }
        return 0;

    }

    public static MultiAudioMixer getInstance() {
        return MultiAudioMixer.InstanceHolder.get();
    }

    /**
     * The holder class creates the instance lazily, when getInstance is first called.
     */
    private static class InstanceHolder {
        private static MultiAudioMixer instance = new MultiAudioMixer();

        private static MultiAudioMixer get() {
            return instance;
        }
    }

    private MultiAudioMixer() {

        // Must run before any conversion, because every conversion reads bigEndian.
        detectByteOrder();
        Logger3.error(TAG, "MultiAudioMixApi: isBigEnding = " + bigEndian);
        initVolumeFactors();
    }


    public void adjustAudioGain(byte[] audioPerSample, int size) {
        // size is a byte count. With an odd size, the last byte is left unchanged.
        if (size <= 0 || size > audioPerSample.length) {
            Logger3.error(TAG,"adjustAudioGain: fail to adjust audio gain, len = "+ audioPerSample.length+", size = "+size);
            return;
        }

        int length = size / 2; // 字节数组转换为short采样数组的长度.
        // This buffer is reused by calls of the same length, so calls on the shared instance must
        // not overlap.
        if (gainBuffer == null || gainBuffer.length!= length) {
            gainBuffer = new short[length];
        }

        // 调整采样值
        for (int k = 0; k < length; k ++) {
           // Gain products beyond short range wrap. Example: 20000 * 2 = 40000 becomes -25536.
           gainBuffer[k] = (short)(bytesToShort(audioPerSample[k*2], audioPerSample[k*2+1], bigEndian)*getGain());

        }

        // 赋值给音频数据
        for (int k = 0; k < length; k ++) {
            audioPerSample[k*2] = shortToBytes(gainBuffer[k],bigEndian)[0];
            audioPerSample[k*2+1] = shortToBytes(gainBuffer[k],bigEndian)[1];
        }

    }

    /**
     * Plain sum of the two streams, with audio2 at factor 1.0.
     */
    public byte[] mixAudio(byte[] audio1, byte[] audio2) {
        return mixAudioWithGain(audio1, audio2, false);
    }

    /**
     * Audio mixer to output a PCM audio stream<p>
     *
     * Keep in mind this mixing strategy only works properly with audio signals
     * represented in 16 bits signed short.<p>
     *
     * The algorithm summarized is as follows<br>
     * 1 - converting two bytes audio1 and audio2 into their 16
     * bits representation (short)<br>
     * 1.1 taking into account the endianess of the platform;<br>
     * 2 - summing the samples, the ones of audio2 scaled by the volume factor<br>
     * 3 - converting back the audio mixed result into a byte array<br>
     *
     * @param audio1
     * @param audio2
     * @param adjustVolume scales audio2 by the factor of the volume level of audio1
     * @return byte[], or null if the two streams differ in length
     */
    public byte[] mixAudioWithGain(byte[] audio1, byte[] audio2, boolean adjustVolume) {

        if (audio1.length != audio2.length ) {
            Logger3.error(TAG, "the two road stream's length is diff");
            return null;
        }

        int volumeLevel = getVolumeLevel(audio1);
        float volumeFactor = 1.0f;
        // A louder audio1 lowers the factor applied to audio2. Example: level 40 gives 1 - 0.6 =
        // 0.4.
        if (adjustVolume) volumeFactor = getAdjustFactorByVolume(volumeLevel);


        /*
         * a short conversion will be represented by two bytes
         * so the length of its byte representation is a half
         */
        short[] mixed = new short[audio1.length/2];

        // With an odd length, the last output byte stays 0.
        byte[] workBuffers =  new byte[audio1.length];
        try {

            for (int i = 0, k = 0; i < mixed.length; i++, k = k + 2) {

                mixed[i] = mixSample(audio1[k], audio1[k+1],  audio2[k], audio2[k+1], 1.0F, volumeFactor, bigEndian);
            }

            for (int i = 0; i < mixed.length; i++) {
               workBuffers[i*2] = shortToBytes(mixed[i],bigEndian)[0];
               workBuffers[i*2+1] = shortToBytes(mixed[i],bigEndian)[1];
            }

        }catch (Exception error){
            Logger3.error(TAG,"getMixedAudioSource: " + error.getMessage());
        }

        return workBuffers;

    }

    public float getGain() {
        return gain;
    }

    public void setGain(float gain) {
        this.gain = gain;
    }



}
