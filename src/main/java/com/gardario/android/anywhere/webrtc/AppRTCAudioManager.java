/*
 * Routes call audio between speakerphone, wired headset and earpiece while a call session is
 * active. init saves the phone's audio mode, speaker state and mute state, switches to
 * communication mode, builds the device list from the headset state and registers a headset-plug
 * receiver; close undoes each of these steps and stops the headset detector. Every route change
 * goes through onDevicesChanged, whether it comes from init, a plug broadcast, setAudioRoute or
 * setAudioDevice. onDevicesChanged starts or stops the detector according to the list size and
 * then runs the caller's callback. The detector's own callback feeds back into selectAutoDevice.
 */
package com.gardario.android.anywhere.webrtc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.preference.PreferenceManager;

import com.android.vcamera.internal.DebugUtil;
import com.android.vcamera.internal.Logger4;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * AppRTCAudioManager manages all audio related parts.
 */
public class AppRTCAudioManager {
    private static final String TAG = "AppRTCAudioManager";
    private static final String AUTO = "auto";
    private static final String TRUE_STR = "true";
    private static final String FALSE_STR = "false";
    private final String defaultMode = FALSE_STR;
    private final AudioDevice defaultDevice;
    private final Context context;
    private boolean initialized = false;
    private AudioManager audioManager;
    /**
     * init overwrites this before close can read it, because close returns early unless
     * initialized is true.
     */
    private int savedAudioMode = AudioManager.MODE_INVALID;
    private boolean savedSpeakerphoneOn = false;
    private boolean savedMicrophoneMute = false;
    private BroadcastReceiver wiredHeadsetReceiver;
    /**
     * Null until init, setAudioRoute or setAudioDevice chooses the first route.
     */
    private AudioDevice selectedDevice;
    private HeadsetDetector deviceDetector = null;
    /**
     * Holds either WIRED_HEADSET alone, or SPEAKER_PHONE plus EARPIECE when the device has
     * telephony; updateAudioDevices rebuilds it on each plug change.
     */
    private final Set<AudioDevice> audioDevices = new HashSet<>();
    /**
     * Runs after every route change; it may be null.
     */
    private final Runnable callback;

    /**
     * AudioDevice is the names of possible audio devices that we currently
     * support.
     */
    public enum AudioDevice {
        SPEAKER_PHONE, WIRED_HEADSET, EARPIECE
    }

    private AppRTCAudioManager(Context context, Runnable callback) {
        this.context = context;
        this.callback = callback;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        PreferenceManager.getDefaultSharedPreferences(context);

        // defaultMode is the constant "false", so this branch is taken and the fallback route is
        // EARPIECE.
        if (defaultMode.equals(FALSE_STR)) {
            defaultDevice = AudioDevice.EARPIECE;
        } else {
            defaultDevice = AudioDevice.SPEAKER_PHONE;
        }

        // The detector reports back through selectAutoDevice; onDevicesChanged starts and stops
        // it, not the constructor.
        this.deviceDetector = HeadsetDetector.create(context, new Runnable() {
            @Override public void run() {
                selectAutoDevice();
            }
        });

        DebugUtil.logDeviceInfo(TAG);
    }

    static AppRTCAudioManager create(Context context, Runnable callback) {
        return new AppRTCAudioManager(context, callback);
    }

    public void init() {
        Logger4.debug(TAG, "init");
        // A second init without a close returns here, so the state saved by the first call is not
        // overwritten with communication-mode values.
        if (this.initialized) {
            return;
        } else {
            // Store current audio state so we can restore it when close() is called.
            this.savedAudioMode = this.audioManager.getMode();
            this.savedSpeakerphoneOn = this.audioManager.isSpeakerphoneOn();
            this.savedMicrophoneMute = this.audioManager.isMicrophoneMute();

            // Request audio focus before making any device switch.
            this.audioManager.requestAudioFocus((AudioManager.OnAudioFocusChangeListener) null, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            this.setMicrophoneMute(false);

            // Picks the first route from the current headset state before the receiver is
            // registered. When a headset is plugged in, the receiver's first sticky broadcast then
            // finds WIRED_HEADSET already selected and skips a second selection.
            this.updateAudioDevices(this.isWiredHeadsetOn());
            this.registerWiredHeadsetReceiver();

            Logger4.debug(TAG, "in init, savedIsSpeakerPhoneOn:" + this.savedSpeakerphoneOn);
            Logger4.debug(TAG, "in init, savedIsMicrophoneMute:" + this.savedMicrophoneMute);
            this.initialized = true;
        }
    }

    public void close() {
        Logger4.debug(TAG, "close");

        // A close without init, or a second close, does nothing, so unregisterReceiver is never
        // called for a receiver that was not registered.
        if (!this.initialized) {
            return;
        } else {
            this.unregisterWiredHeadsetReceiver();
            // Restores speaker and mute first, then the saved mode, then releases the audio focus
            // taken in init.
            this.setSpeakerphone(this.savedSpeakerphoneOn);
            this.setMicrophoneMute(this.savedMicrophoneMute);
            this.audioManager.setMode(this.savedAudioMode);
            this.audioManager.abandonAudioFocus((AudioManager.OnAudioFocusChangeListener) null);
            if (deviceDetector != null) {
                deviceDetector.stop();
                // Cleared so that a later onDevicesChanged builds a fresh detector.
                deviceDetector = null;
            }

            this.initialized = false;
        }
    }

    public int getAudioStreamType() {
        // Returns 0 only when the speaker is selected and 1 otherwise, including before any device
        // has been selected.
        return this.selectedDevice == AudioDevice.SPEAKER_PHONE ? 0 : 1;
    }

    private boolean hasTelephonyFeature() {
        return this.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    @Deprecated
    private boolean isWiredHeadsetOn() {
        return this.audioManager.isWiredHeadsetOn();
    }

    /**
     * Calls AudioManager only when the mute state actually changes; setSpeakerphone below follows
     * the same pattern.
     */
    private void setMicrophoneMute(boolean on) {
        boolean wasMuted = this.audioManager.isMicrophoneMute();
        if (wasMuted == on) {
            return;
        } else {
            this.audioManager.setMicrophoneMute(on);
        }
    }
    // Manually set audio
    public void setAudioRoute(int audioRoute) {
        if (audioRoute == 0) {// Speaker
            this.setSpeakerphone(true);
            this.selectedDevice = AudioDevice.SPEAKER_PHONE;
        }

        if (audioRoute != 0) { // Wired Headset
            if (isWiredHeadsetOn()) {
                this.setSpeakerphone(false);
                this.selectedDevice = AudioDevice.WIRED_HEADSET;
            } else { // Earpiece
                this.setSpeakerphone(false);
                this.selectedDevice = AudioDevice.EARPIECE;
            }
        }

        this.onDevicesChanged();
    }

    private void setSpeakerphone(boolean on) {
        boolean wasOn = this.audioManager.isSpeakerphoneOn();
        if (wasOn == on) {
            return;
        } else {
            this.audioManager.setSpeakerphoneOn(on);
        }
    }

    /**
     * Clears and rebuilds the list from the plug state, then selects WIRED_HEADSET when plugged or
     * defaultDevice otherwise; both paths reach onDevicesChanged through setAudioDevice.
     */
    private void updateAudioDevices(boolean plugged) {
        this.audioDevices.clear();
        if (plugged) {
            this.audioDevices.add(AudioDevice.WIRED_HEADSET);
        } else {
            this.audioDevices.add(AudioDevice.SPEAKER_PHONE);
            if (this.hasTelephonyFeature()) {
                this.audioDevices.add(AudioDevice.EARPIECE);
            }
        }

        Logger4.debug(TAG, "audioDevices: " + this.audioDevices);
        if (plugged) {
            this.setAudioDevice(AudioDevice.WIRED_HEADSET);
        } else {
            this.setAudioDevice(this.defaultDevice);
        }

    }

    public void setAudioDevice(AudioDevice device) {
        Logger4.debug(TAG, "setAudioDevice(device=" + device + ")");
        // Expects the device to be in the current list.
        DebugUtil.assertTrue(this.audioDevices.contains(device));
        // Each of the three values has a case; a null device throws NullPointerException at the
        // switch.
        switch(device) {
            case SPEAKER_PHONE:
                this.setSpeakerphone(true);
                Logger4.debug(TAG, "device:speaker_phone, set speaker on");
                this.selectedDevice = AudioDevice.SPEAKER_PHONE;
                break;
            case EARPIECE:
                this.setSpeakerphone(false);
                Logger4.debug(TAG, "device:earpiece, set speaker off");
                this.selectedDevice = AudioDevice.EARPIECE;
                break;
            case WIRED_HEADSET:
                this.setSpeakerphone(false);
                Logger4.debug(TAG, "device:wired_headset, set speaker off");
                this.selectedDevice = AudioDevice.WIRED_HEADSET;
                break;
            default:
                Logger4.error(TAG, "Invalid audio device selection");
        }

        this.onDevicesChanged();
    }

    /**
     * Acts only in AUTO mode and only when the list is exactly speaker plus earpiece, meaning no
     * headset. The detector's prefersEarpiece then picks between them.
     */
    private void selectAutoDevice() {
        if (defaultMode.equals(AUTO) && this.audioDevices.size() == 2 && this.audioDevices.contains(AudioDevice.EARPIECE) && this.audioDevices.contains(AudioDevice.SPEAKER_PHONE)) {
            if (deviceDetector.prefersEarpiece()) {
                this.setAudioDevice(AudioDevice.EARPIECE);
            } else {
                this.setAudioDevice(AudioDevice.SPEAKER_PHONE);
            }
        }
    }

    private void onDevicesChanged() {
        Logger4.debug(TAG, "onAudioManagerChangedState: devices=" + this.audioDevices + ", selected=" + this.selectedDevice);
        // close nulls the detector, so a route change after close, such as a setAudioRoute call,
        // builds a new one here.
        if (deviceDetector == null) {
            deviceDetector = HeadsetDetector.create(context, new Runnable() {
                @Override public void run() {
                    selectAutoDevice();
                }
            });
        }
        // Two devices means no headset, so the detector runs to choose between speaker and
        // earpiece. One device (the headset, or the speaker alone without telephony) stops it.
        if (this.audioDevices.size() == 2) {
            DebugUtil.assertTrue(this.audioDevices.contains(AudioDevice.EARPIECE) && this.audioDevices.contains(AudioDevice.SPEAKER_PHONE));
            deviceDetector.start();
        } else if (this.audioDevices.size() == 1) {
            deviceDetector.stop();
        } else {
            Logger4.error(TAG, "Invalid device list");
        }

        // Runs after every selection, even when the route is unchanged.
        if (callback != null) {
            callback.run();
        }

    }

    private void registerWiredHeadsetReceiver() {
        IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_HEADSET_PLUG);
        wiredHeadsetReceiver = new BroadcastReceiver() {
            private static final int STATE_UNPLUGGED = 0;
            private static final int STATE_PLUGGED = 1;
            private static final int MIC_ABSENT = 0;
            private static final int MIC_PRESENT = 1;

            @Override
            public void onReceive(Context context, Intent intent) {
                // Missing extras default to unplugged and no microphone.
                int state = intent.getIntExtra("state", STATE_UNPLUGGED);
                int microphone = intent.getIntExtra("microphone", MIC_ABSENT);
                String name = intent.getStringExtra("name");

                Logger4.debug(TAG, "BroadcastReceiver.onReceive" + DebugUtil.getThreadInfo()
                        + ": a=" + intent.getAction() + ", s="
                        + (state == STATE_UNPLUGGED ? "unplugged" : "plugged")
                        + ", m=" + (microphone == MIC_PRESENT ? "mic" : "no mic")
                        + ", n=" + name + ", sb=" + this.isInitialStickyBroadcast());

                boolean plugged = (state == STATE_PLUGGED);
                // An unplug always rebuilds the list and falls back to defaultDevice. A plug
                // rebuilds only if the headset is not already selected, so a repeated or sticky
                // plug broadcast does not run selection again. Any other state value is only
                // logged.
                switch (state) {
                    case STATE_UNPLUGGED:
                        updateAudioDevices(plugged);
                        break;
                    case STATE_PLUGGED:
                        if (selectedDevice != AudioDevice.WIRED_HEADSET) {
                            updateAudioDevices(plugged);
                        }
                        break;
                    default:
                        Logger4.error(TAG, "Invalid state");
                }
            }
        };

        // On API 26 and later the receiver is registered with RECEIVER_NOT_EXPORTED, so other apps
        // cannot send broadcasts to it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // 兼容 8.0 系统
            context.registerReceiver(wiredHeadsetReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(wiredHeadsetReceiver, intentFilter);
        }

    }

    private void unregisterWiredHeadsetReceiver() {
        // Reached only from close after init, which is where the receiver was registered.
        this.context.unregisterReceiver(this.wiredHeadsetReceiver);
        this.wiredHeadsetReceiver = null;
    }

    public Set<AudioDevice> getAudioDevices() {
        // Returns a read-only snapshot; later list rebuilds do not change it.
        return Collections.unmodifiableSet(new HashSet(this.audioDevices));
    }

    public AudioDevice getSelectedDevice() {
        return this.selectedDevice;
    }
}
