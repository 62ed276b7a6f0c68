/*
 * Static checks that combine AppSettings flags (featureEnabled, captureAllowed, workMode) with
 * live voice-call, VoIP and AgoraManager channel, screen-capture and stream-auth state to decide
 * which behaviours apply; each call reads that state afresh and nothing is cached.
 */
package com.gardario.android.anywhere;

import android.os.Build;
import android.view.View;

import com.android.vcamera.internal.Logger3;
import com.android.vcamera.internal.StreamSettings;
import com.android.vcamera.internal.VoipChannelManager;
import com.gardario.android.anywhere.agora.AgoraManager;
import com.gardario.android.anywhere.screenRecord.TVUScreenRecorderService;
import com.gardario.android.anywhere.webrtc.VoiceCallManager;

public class BehaviorController {
    private static final String TAG = "BehaviorController";

    public static class FeatureGate {
        public static boolean isAvailable() {
            // True only when the feature flag is on, workMode is not 1, no call, channel or
            // capture is active, and stream auth has not finished.
            return AppSettings.featureEnabled && AppSettings.workMode != 1 && !VoiceCallManager.callConnected && !VoipChannelManager.getInstance().isJoined() && !AgoraManager.getInstance().isJoinedChannel() && !TVUScreenRecorderService.isCapturing() && !StreamSettings.getInstance().isAuthFinished();
        }
    }

    public static class KillPolicy {
        public static boolean shouldKillApp() {
            Logger3.error("BehaviorController", "needKillApplication: " + (AppSettings.workMode == 0) + ", " + TVUScreenRecorderService.isCapturing());
            // False whenever workMode is not 0 or any call, channel or capture is active;
            // otherwise true only for the two exact manufacturer spellings compared below, so
            // other letter cases give false.
            if (AppSettings.workMode != 0 || VoiceCallManager.callConnected || VoipChannelManager.getInstance().isJoined() || TVUScreenRecorderService.isCapturing() || AgoraManager.getInstance().isJoinedChannel()) {
                return false;
            } else {
                String mRomMfr = Build.MANUFACTURER;
                return "HUAWEI".equals(mRomMfr) || "huawei".equals(mRomMfr);
            }
        }
    }

    public static class ModeChecks {
        /**
         * Null in limited mode; otherwise voiceActive covers calls, VoIP and capture, and
         * visibility is VISIBLE only while capturing. Capture cancels limited mode, so a state can
         * be built with workMode 1.
         */
        public static ModeState createState() {
            if (isLimitedMode()) {
                return null;
            } else {
                boolean fVoiceInUse = VoiceCallManager.callConnected || VoipChannelManager.getInstance().isJoined() || TVUScreenRecorderService.isCapturing();
                int visibility = !TVUScreenRecorderService.isCapturing() ? View.GONE : View.VISIBLE;
                return new ModeState(fVoiceInUse, visibility);
            }
        }

        public static boolean isMultiUser() {
            return AgoraManager.getInstance().isJoinedChannel() || VoipChannelManager.getInstance().isJoined() || TVUScreenRecorderService.isCapturing() || AppSettings.workMode == 1;
        }

        public static boolean isRestricted() {
            // Screen capture overrides every other condition here and in isLimitedMode, which
            // drops the call and VoIP checks.
            return (VoiceCallManager.callConnected || VoipChannelManager.getInstance().isJoined() || AgoraManager.getInstance().isJoinedChannel() || AppSettings.workMode == 1) && !TVUScreenRecorderService.isCapturing();
        }

        public static boolean isNormalMode() {
            return AppSettings.workMode == 0 && !AgoraManager.getInstance().isJoinedChannel() && !TVUScreenRecorderService.isCapturing();
        }

        public static boolean isLimitedMode() {
            return (AppSettings.workMode == 1 || AgoraManager.getInstance().isJoinedChannel()) && !TVUScreenRecorderService.isCapturing();
        }

        public static class ModeState {
            private boolean voiceActive;
            private int visibility;

            ModeState(boolean voiceActive, int visibility) {
                this.voiceActive = voiceActive;
                this.visibility = visibility;
            }

            public int getVisibility() {
                return visibility;
            }

            public boolean isVoiceActive() {
                return voiceActive;
            }

            public void setVisibility(int visibility) {
                this.visibility = visibility;
            }

            public void setVoiceActive(boolean voiceActive) {
                this.voiceActive = voiceActive;
            }
        }
    }

    public static class ScreenRecordChecks {
        public static boolean isScreenRecording() {
            return TVUScreenRecorderService.isCapturing();
        }

        public static boolean isCaptureBlocked() {
            // Blocked only when captureAllowed is false and capture, workMode 1 or an AgoraManager
            // channel is active.
            return !AppSettings.captureAllowed && (TVUScreenRecorderService.isCapturing() || AppSettings.workMode == 1 || AgoraManager.getInstance().isJoinedChannel());
        }
    }
}
