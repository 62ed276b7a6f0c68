/*
 * Lowers the live encode bitrate to a fixed power-save value when the device runs hot or the
 * preview frame rate stays low, and brings back the earlier bitrate once conditions recover. The
 * caller invokes adjustLivingBitrate repeatedly: most calls only sample the frame rate, and every
 * sixth call makes a decision. Thermal status comes from a platform listener on API 29 and later,
 * which must be added with registerThermalListener and removed with unregisterThermalListener.
 * Bitrate changes go out as asynchronous HTTP commands to the streaming engine on the local host.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.Utils.Okhttp3Utils;
import com.gardario.android.anywhere.Utils.RSelectionHelper;
import com.gardario.android.engine.TVUEngine;

import java.io.IOException;

public class ThermalBitrateController {
    private static final String TAG = "PowerManagerUtil";
    /**
     * Number of sampling calls before each decision; with 5, decisions land on calls 6, 12, 18 and
     * so on.
     */
    private static final int ADJUST_INTERVAL = 5;
    /**
     * A decrease fires only when the live bitrate is above this value, and a restore fires only
     * when the engine reports exactly this value.
     */
    private static final int POWER_SAVE_BITRATE = 1999;

    private Context context;
    private PowerManager thermalPowerManager;
    private PowerManager.OnThermalStatusChangedListener thermalListener;
    /**
     * Latest thermal status, written by the listener callback; it stays 0 until the first
     * callback, and always stays 0 below API 29.
     */
    private int thermalStatus = 0;
    /**
     * Bitrate in use before the last power-save decrease; 0 means there is nothing to restore.
     */
    private int savedBitrate = 0;
    private int adjustCounter = 0;
    /**
     * Cleared once the low-frame count reaches three; nothing in this class sets it back, so after
     * that no restore ever happens.
     */
    private boolean adaptiveEnabled = true;

    public ThermalBitrateController(Context context) {
        this.context = context;
        this.thermalPowerManager = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Created only on API 29 and later, and otherwise left null; register and unregister
            // check the same version, so null is never passed to the platform.
            this.thermalListener = new PowerManager.OnThermalStatusChangedListener() {
                @Override
                public void onThermalStatusChanged(int status) {
                    Logger3.error(ThermalBitrateController.TAG, "onThermalStatusChanged: current status = " + status);
                    ThermalBitrateController.this.thermalStatus = status;
                }
            };
        }
    }

    private void countLowFpsFrames() {
        // Samples only when the frame-rate check is on and the device is not paused; while the
        // status manager reports connected, the count is reset instead of grown.
        if (AppSettings.fpsCheckEnabled && !DeviceInfo2.getInstance().isPaused()) {
            if (DjiStatusManager.getInstance().isConnected()) {
                PreviewStats.lowFpsCount = 0;
            } else {
                // A lastFps of 0 is skipped; for example, with a minimum of 24, a lastFps of 15
                // adds one to the count.
                if (PreviewStats.lastFps < PreviewStats.getInstance().getMinAcceptableFps() && PreviewStats.lastFps != 0L) {
                    Logger3.debug(TAG, "current fps = " + PreviewStats.lastFps);
                    ++PreviewStats.lowFpsCount;
                }
            }
        }
    }

    private void setEncodeBitrate(int bitrate) {
        // A bitrate of 0 sends nothing, so the power-save value is never replaced by an empty
        // saved value.
        if (bitrate != 0) {
            String peerId = TVUEngine.getInstance().native_get_R_peerID(RSelectionHelper.getSelectedRName());
            int port = TVUEngine.getInstance().getHttpListenPort();
            String baseUrl = String.format("http://127.0.0.1:%d", Integer.valueOf(port));
            String url = baseUrl + "/T_CMD?A=SET_ENCODE_CONFIG&PEERID=" + peerId + "&BITRATE=" + bitrate;
            // The request is queued asynchronously and its callbacks only log, so success or
            // failure never changes this class's state.
            Okhttp3Utils.doGetEnqueue(url, new okhttp3.Callback() {
                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    Logger3.error(TAG, "doSetEncodeConfig: failure message = " + e.getMessage());
                }

                @Override
                public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                    Logger3.debug(TAG, "doSetEncodeConfig: response message = " + response.body().string());
                }
            });
        }
    }

    private boolean checkAndDisableAdaptive() {
        // Has side effects: once three low-frame samples have built up, it clears the count and
        // turns adaptive restore off for good.
        if (PreviewStats.lowFpsCount >= 3) {
            PreviewStats.lowFpsCount = 0;
            adaptiveEnabled = false;
            return false;
        }
        return true;
    }

    private boolean isThermalSafe() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return thermalStatus < PowerManager.THERMAL_STATUS_CRITICAL;
        }
        return true;
    }

    private boolean shouldPowerSave(boolean isHigherThanLimit) {
        // Short-circuit order matters: checkAndDisableAdaptive runs only while thermal status is
        // below critical, and it runs before the powerSaveMode test, so it can clear the count
        // even when power-save mode is off.
        return (!isThermalSafe() || !checkAndDisableAdaptive()) &&
               AppSettings.powerSaveMode == 1 && isHigherThanLimit;
    }

    private boolean shouldRestoreBitrate(boolean isEqualToLimit) {
        // A restore needs all five conditions, including a nonzero saved value from an earlier
        // decrease.
        return isThermalSafe() && adaptiveEnabled &&
               AppSettings.powerSaveMode == 1 && savedBitrate != 0 && isEqualToLimit;
    }

    public void registerThermalListener() {
        if (thermalPowerManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            thermalPowerManager.addThermalStatusListener(thermalListener);
        }
    }

    public void adjustLivingBitrate() {
        if (adjustCounter < ADJUST_INTERVAL) {
            adjustCounter++;
            countLowFpsFrames();
        } else {
            adjustCounter = 0;
            int livingBitrate = TVUEngine.getInstance().getLivingBitrate();
            Logger3.debug(TAG, "adjustLivingBitrate: current living bitrate = " + livingBitrate);

            // Example: live bitrate 4000, thermal status critical, powerSaveMode 1, so
            // savedBitrate becomes 4000 and 1999 is sent. Once status falls below critical and the
            // engine reports exactly 1999, the next branch sends 4000.
            if (shouldPowerSave(livingBitrate > POWER_SAVE_BITRATE)) {
                Logger3.debug(TAG, "adjustLivingBitrate: decrease living bitrate to power save bandwidth");
                savedBitrate = livingBitrate;
                setEncodeBitrate(POWER_SAVE_BITRATE);
            } else if (shouldRestoreBitrate(livingBitrate == POWER_SAVE_BITRATE)) {
                Logger3.debug(TAG, "adjustLivingBitrate: resume living bitrate to last max bandwidth");
                // The saved value is sent first and then cleared, so a second restore cannot
                // repeat it.
                setEncodeBitrate(savedBitrate);
                savedBitrate = 0;
            }
        }
    }

    public void resetToPowerSaveBitrate() {
        // Does not touch savedBitrate, so a later restore can only bring back a value saved by an
        // earlier decrease.
        setEncodeBitrate(POWER_SAVE_BITRATE);
    }

    public int getThermalStatus() {
        return thermalStatus;
    }

    public void unregisterThermalListener() {
        if (thermalPowerManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            thermalPowerManager.removeThermalStatusListener(thermalListener);
        }
    }
}
