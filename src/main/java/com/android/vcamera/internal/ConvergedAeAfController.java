/*
 * Decides, for each capture, whether to wait for auto-exposure and autofocus to settle and for how
 * long, and writes the wait times into aeCaptureCommand. evaluateConvergence reads the request
 * metadata and the supplied flash mode. It then calls checkAFConvergence and getAfWaitTime, which
 * both read the latest result from CaptureResultCache. The decisions are published through
 * aeStateFlag and afStateFlag.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureResult;

import com.android.vcamera.util.Utils;

import java.util.HashMap;

public final class ConvergedAeAfController {
    public final ValueProvider3 aeModeSupplier;

    public final CameraCharacteristicsInfo settings;

    public final AfScanController afController;

    /**
     * Both flags start true. Each evaluateConvergence call overwrites them with the latest AE and
     * AF wait decisions.
     */
    public final ObjectValueHolder aeStateFlag = new ObjectValueHolder(true);

    public final ObjectValueHolder afStateFlag = new ObjectValueHolder(true);

    /**
     * Receives aeWaitTime and afWaitTime. While it is null, evaluateConvergence still sets the
     * flags but stores no times.
     */
    public AeCaptureCommand aeCaptureCommand;

    public ConvergedAeAfController(final CameraCharacteristicsInfo settings,
            final FieldSupplier aeModeSupplier, final AfScanController afController) {
        this.settings = settings;
        this.aeModeSupplier = aeModeSupplier;
        this.afController = afController;
    }

    public final void evaluateConvergence(final HashMap metadata) {
        boolean lightingCondition = false;
        boolean standardAeEvenWaitTime = true;
        final boolean limitAfToAeTime;
        long aeWaitTime = 3000L;
        final boolean isFrontFacing = this.settings.isFrontFacing();
        // Long-shot capture: there is no AE wait, and lightingCondition stays false, so AF is
        // never waited on.
        if (metadata.containsKey(VivoRequestKeys.CAPTURE_LONG_SHOT) && (
                (Boolean) metadata.get(VivoRequestKeys.CAPTURE_LONG_SHOT)).booleanValue()) {
            standardAeEvenWaitTime = false;
            limitAfToAeTime = false;
        } else if (!metadata.containsKey(
                VivoRequestKeys.CAPTURE_IS_SHORT_TORCH_FLASH_MODE) || ((Integer) metadata.get(
                VivoRequestKeys.CAPTURE_IS_SHORT_TORCH_FLASH_MODE)).intValue() == 0) {
            // Without short-torch flash mode, AE is waited on only when the supplied flash mode is
            // ON or AUTO.
            limitAfToAeTime = false;
            lightingCondition = true;
            FlashMode flashMode = (FlashMode) this.aeModeSupplier.get();
            if (flashMode != FlashMode.ON && flashMode != FlashMode.AUTO) {
                standardAeEvenWaitTime = false;
            }
        } else {
            // Short-torch flash mode: AE is always waited on, and the AF wait is later capped at
            // the AE wait.
            limitAfToAeTime = true;
            lightingCondition = true;
            standardAeEvenWaitTime = true;
        }
        final boolean countAe = standardAeEvenWaitTime;

        if (standardAeEvenWaitTime) {
            if (metadata.containsKey(VivoRequestKeys.CAPTURE_SHORT_TORCH_OPEN_TIME)) {
                long now = System.currentTimeMillis();
                Long[] openAndCloseFlashTime = (Long[]) metadata.get(
                        VivoRequestKeys.CAPTURE_SHORT_TORCH_OPEN_TIME);
                if (openAndCloseFlashTime != null && openAndCloseFlashTime.length > 1) {
                    Integer countDownValue =
                            (Integer) Utils.getCaptureResultValue(
                                    CaptureResultCache.getInstance().getLastResult(),
                                    VivoCaptureResultKeys.countDown);
                    if (countDownValue == null) {
                        countDownValue = 0;
                    }

                    int countDown = countDownValue;
                    long waitTime = openAndCloseFlashTime[1];
                    long transportTime = now - openAndCloseFlashTime[0];
                    // The remaining flash time minus the result's countdown, floored at 0.
                    // Example: stored times [t0, 1500], now t0 + 200 and countDown 100 give 1500 -
                    // 200 - 100 = 1200 ms. If the array is null or has fewer than two entries, the
                    // 3000 ms default stays.
                    long captureDuration = waitTime - transportTime - countDown;
                    if (captureDuration < 0L) {
                        captureDuration = 0L;
                    }

                    aeWaitTime = captureDuration;
                    VCameraLog.logDebug("ConvergedAeAfController", "captureDuration : " + countDown
                            + "  , waitTime : " + captureDuration + "  transport time : "
                            + transportTime);
                }
            } else {
                aeWaitTime = 3000L;
            }
        }

        AeCaptureCommand aeCaptureCommand = this.aeCaptureCommand;
        // The AE time is written only when AE is waited on; otherwise the command keeps its
        // previous value.
        if (countAe && aeCaptureCommand != null) {
            VCameraLog.logDebug("ConvergedAeAfCaptureCommand", "updateAeWaitTime :" + aeWaitTime);
            aeCaptureCommand.aeWaitTime = aeWaitTime;
        }

        boolean afConvergence =
                lightingCondition && !isFrontFacing && this.checkAFConvergence(countAe);
        // When AE is waited on and AF converges, AF gets the full 3000 ms. Otherwise the fast-AF
        // lookup gives 0 or 200 ms, and a result of 0 cancels the AF wait.
        long afWaitTime = countAe && afConvergence ? 3000L : this.getAfWaitTime();
        if (afWaitTime == 0L) {
            afConvergence = false;
        }

        VCameraLog.logDebug("ConvergedAeAfController",
                "updateAeAfConvergence waitAe: " + countAe + " waitAf: " + afConvergence);
        this.aeStateFlag.value = countAe;
        this.afStateFlag.value = afConvergence;
        if (afConvergence) {
            aeCaptureCommand = this.aeCaptureCommand;
            if (aeCaptureCommand != null) {
                // Example: an AF time of 3000 ms with an AE time of 1200 ms becomes 1200 ms, so
                // focus never waits longer than exposure.
                if (limitAfToAeTime) {
                    afWaitTime = Math.min(afWaitTime, aeWaitTime);
                    VCameraLog.logDebug("ConvergedAeAfCaptureCommand",
                            "updateAfWaitTime :" + afWaitTime);
                } else {
                    VCameraLog.logDebug("ConvergedAeAfCaptureCommand",
                            "updateAfWaitTime :" + afWaitTime);
                }

                aeCaptureCommand.afWaitTime = afWaitTime;
            }
        }

    }

    private boolean checkAFConvergence(final boolean waitAe) {
        Integer afMode;

        boolean af_converged = false;

        afMode = (Integer) Utils.getCaptureResultValue(
                CaptureResultCache.getInstance().getLastResult(), CaptureResult.CONTROL_AF_MODE);
        if (afMode == null) {
            afMode = 0;
        }

        VCameraLog.logDebug("ConvergedAeAfController", "checkAFConvergence afMode:"+ afMode);
        // A missing AF mode counts as 0, which equals CONTROL_AF_MODE_OFF, so a missing mode means
        // no AF wait.
        if (afMode.intValue() == CaptureResult.CONTROL_AF_MODE_OFF) {
            af_converged = false;
        } else if (waitAe) {
            af_converged = true;
        } else {
            Integer afState = (Integer) Utils.getCaptureResultValue(
                    CaptureResultCache.getInstance().getLastResult(),
                    CaptureResult.CONTROL_AF_STATE);
            if(afState == null) {
                afState = 0;
            }

            VCameraLog.logDebug("ConvergedAeAfController", "checkAFConvergence afState:"+ afState);
            // Otherwise AF is worth waiting for only while it is still scanning. A missing state
            // counts as 0 and gives false.
            if (afState.intValue() == CaptureResult.CONTROL_AF_STATE_PASSIVE_SCAN
                    || afState.intValue() == CaptureResult.CONTROL_AF_STATE_ACTIVE_SCAN) {
                af_converged = true;
            }
        }

        VCameraLog.logDebug("ConvergedAeAfController", "checkAFConvergence :" + af_converged);
        return af_converged;
    }

    private long getAfWaitTime() {
        Integer afType = (Integer) Utils.getCaptureResultValue(
                CaptureResultCache.getInstance().getLastResult(),
                VivoCaptureResultKeys.isFastAf);
        // Only an isFastAf value of 1 gives 0 ms; null and every other value give 200 ms.
        // Normalizing to 0 or 2 changes only what is logged.
        if (afType == null) {
            afType = 0;
        } else if (afType.intValue() != 1) {
            afType = 2;
        }

        long afWaitTime = 200L;
        if (afType.intValue() == 1) {
            afWaitTime = 0L;
        }

        VCameraLog.logDebug("ConvergedAeAfController",
                "getAfWaitTime afType:" + afType + " waittime:" + afWaitTime);
        return afWaitTime;
    }
}
