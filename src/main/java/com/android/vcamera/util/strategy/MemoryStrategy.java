/*
 * Loads a JSON list of strategies from a per-project config file and picks the memory strategies
 * whose video conditions match the current camera parameters. It then hands each match's memory
 * figures on as a scene message. loadConfig must run before applyStrategies, which reads
 * sceneConfig. Matched ids go into the static triggeredStrategies map and are skipped later.
 * updateEffectiveParameters either queues the message on the shared handler or posts a
 * SceneChangeNotifier at once, then remembers the strategy in lastStrategy.
 */
package com.android.vcamera.util.strategy;

import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.android.vcamera.internal.HandlerThreads;
import com.android.vcamera.internal.ConstantsHolder2;
import com.android.vcamera.internal.MemoryStrategyHandler;
import com.android.vcamera.internal.SceneChangeNotifier;
import com.android.vcamera.third.api.VCameraParam;
import com.android.vcamera.third.api.VFeatures;
import com.android.vcamera.third.param.constant.Constants;
import com.android.vcamera.util.Utils;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class MemoryStrategy {

    /**
     * Shared by every instance; delayed scene messages with what 5100 wait here and are cancelled
     * when the matched condition changes.
     */
    public static final MemoryStrategyHandler handler = new MemoryStrategyHandler();
    /**
     * Holds each fired strategyId as both key and value; ConcurrentHashMap rejects null, so a
     * strategy with a null strategyId makes applyStrategies throw.
     */
    public static final ConcurrentHashMap<String, String> triggeredStrategies = new ConcurrentHashMap<>();
    public VCameraParam cameraParam;
    public Gson gson;
    public StrategySceneConfig sceneConfig;
    /**
     * The strategy applied by the previous updateEffectiveParameters call; null until the first
     * one.
     */
    public StrategyInfo lastStrategy;

    /**
     * Any read failure, including a missing file, is rethrown as a RuntimeException, and
     * sceneConfig keeps its previous value.
     */
    public final void loadConfig() {
        if (gson == null) {
            gson = new Gson();
        }
        try {
            Log.d("MemoryStrategyImpl", "init start");
            try (BufferedReader reader = new BufferedReader(new FileReader("/odm/etc/camera/" +
                    Utils.getProject() + "/camera_strategy.config"))) {
                sceneConfig = gson.fromJson(reader, StrategySceneConfig.class);
            }
            Log.d("MemoryStrategyImpl", "init end");
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Walks the strategy list in order, and every entry that passes all the filters below is
     * applied, so several can fire in one call.
     */
    public final void applyStrategies(VCameraParam param) {
        cameraParam = param;
        for (StrategyInfo strategy : sceneConfig.strategylist) {
            if (triggeredStrategies.containsValue(strategy.inputParameters.strategyId)) continue;

            if (!"memory".equals(strategy.inputParameters.strategyType)) continue;

            String strategyModule = strategy.inputParameters.condition.module;
            // Case-insensitive substring test, so any module string containing the VIDEO mode name
            // passes.
            if (strategyModule == null || !strategyModule.toUpperCase().contains(Constants.CameraMode.VIDEO.value().toUpperCase()))
                continue;

            // Quality 7 is matched as 6 and 50 fps as 60, so a condition listing 6 or 60 also
            // covers those settings; the values sent later are the raw ones.
            int videoQuality = cameraParam.getParmMapValue(VFeatures.VIDEO_QUALITY);
            if (videoQuality == 7) {
                videoQuality = 6;
            }
            int fps = cameraParam.getParmMapValue(VFeatures.VIDEO_FPS);
            if (fps == 50) {
                fps = 60;
            }
            String condition_quality = strategy.inputParameters.condition.video_quality;
            // A substring test on the condition string: with video_quality "4,6" a quality of 6
            // passes, and a null condition accepts any quality.
            if (condition_quality != null && !condition_quality.contains(videoQuality + "")) {
                continue;
            }

            String condition_fps = strategy.inputParameters.condition.video_fps;
            if (condition_fps != null && !condition_fps.contains(fps + "")) {
                continue;
            }

            boolean isMatch = true;
            // Empty keys are ignored; the stabilisation key is compared with a status derived from
            // VIDEO_STABLE_TYPE, where 2 gives "1", 4 gives "2" and anything else "0". A null
            // key_value accepts any status.
            if (strategy.inputParameters.condition.keys != null
                    && strategy.inputParameters.condition.keys.size() != 0) {
                for (StrategyInfo.KeyInfo keyInfo : strategy.inputParameters.condition.keys) {
                    String effectKey = keyInfo.key;
                    if (TextUtils.isEmpty(effectKey)) {
                        continue;
                    }
                    if ("pref_video_super_stable".equals(effectKey)) {
                        int videoStabilization = cameraParam.getParmMapValue(VFeatures.VIDEO_STABLE_TYPE);
                        int tmodeStatus = videoStabilization == 2 ? 1
                                : videoStabilization == 4 ? 2 : 0;
                        if (keyInfo.key_value != null && !keyInfo.key_value.equals(tmodeStatus + "")) {
                            isMatch = false;
                            break;
                        }
                    } else {
                        // any other non-empty key rejects the strategy
                        isMatch = false;
                        break;
                    }
                }
            }

            if (!isMatch) {
                continue;
            }
            // Recorded before the update, so later calls skip this id while it remains in the map.
            triggeredStrategies.put(strategy.inputParameters.strategyId, strategy.inputParameters.strategyId);

            updateEffectiveParameters(param, strategy);
        }
    }

    /**
     * Builds a Bundle from the strategy's output memory figures, plus current video settings when
     * the condition names a quality, then delivers it delayed or at once.
     */
    void updateEffectiveParameters(VCameraParam param, StrategyInfo strategy) {
        cameraParam = param;

        Bundle data = new Bundle();
        if (strategy.inputParameters.condition.video_quality != null) {
            String resolution;
            Constants.Facing facing = cameraParam.getFacing();
            boolean is_super_anti_shake;
            boolean is_eis;
            int videoQuality = cameraParam.getParmMapValue(VFeatures.VIDEO_QUALITY);

            int fps = cameraParam.getParmMapValue(VFeatures.VIDEO_FPS);

            // First match wins: the 4K value gives "4k", any value at or above the 1080P value
            // gives "1080p", exactly 5 gives "720p" and the rest "480p".
            if(videoQuality ==Constants.VideoQuality.VIDEO_QUALITY_4K.value()){
                resolution = "4k";
            }else if(videoQuality>=Constants.VideoQuality.VIDEO_QUALITY_1080P.value()){
                resolution = "1080p";
            }else if(videoQuality == 5){
                resolution = "720p";
            }else{
                resolution = "480p";
            }
            data.putString("resolution",resolution);
            data.putInt("fps",fps);

            int videoStableType = cameraParam.getParmMapValue(VFeatures.VIDEO_STABLE_TYPE);
            is_super_anti_shake = videoStableType == Constants.VideoStableType.VIVO_EIS_CONFIG_ON_SUPEREIS_MASTER.value();
            data.putBoolean("is_super_anti_shake",is_super_anti_shake);
            is_eis = videoStableType == Constants.VideoStableType.VIVO_EIS_CONFIG_ON_VIDEO_SAT.value();
            data.putBoolean("is_eis",is_eis);
        }

        // Integer division truncates each figure: an ion_uncache of 3000 is sent as 2.
        long uncache = strategy.outputParameters.ion_uncache / 1024;
        data.putLong("ion_uncache", uncache);

        long total = strategy.outputParameters.total / 1024;
        data.putLong("ion_total", total);

        long pss = strategy.outputParameters.pss / 1024;
        data.putLong("pss", pss);

        long pss_free = strategy.outputParameters.pss_free / 1024;
        data.putLong("pss_free", pss_free);

        int needFreeze = strategy.outputParameters.needFreeze;
        data.putInt("needFreeze", needFreeze);

        SystemClock.elapsedRealtime();

        // Pending 5100 messages are dropped only when Condition.equals reports a different
        // condition; a strategy with the same condition leaves earlier queued messages in place.
        if (lastStrategy != null && !lastStrategy.inputParameters.condition.equals(strategy.inputParameters.condition)) {
            handler.removeMessages(5100);
        }

        Message sceneMessage = Message.obtain();
        sceneMessage.what = 5100;
        sceneMessage.arg1 = 4;
        // An empty strategyId becomes -1; a non-numeric id throws NumberFormatException here.
        sceneMessage.arg2 = TextUtils.isEmpty(strategy.inputParameters.strategyId) ? -1 : Integer.parseInt(strategy.inputParameters.strategyId);
        sceneMessage.obj = true;
        sceneMessage.setData(data);

        int uncacheDelaySetTime = strategy.outputParameters.ioncharge_req_delay_ms;
        long currentTime = System.currentTimeMillis();
        int delayTime = strategy.outputParameters.ioncharge_req_delay_ms;
        // A positive ioncharge_req_delay_ms queues the message on the shared handler; zero or
        // negative posts the notifier on the "immediately_task" handler instead.
        if (delayTime > 0) {
            handler.sendMessageDelayed(sceneMessage, delayTime);
        } else {
            Log.d("MemoryStrategyImpl", "doSceneStrategy notifyVideoState majorScene = " + 2001 + " subScene = " + 4 + " entry = true "
                    + ", strategyId = " + strategy.inputParameters.strategyId + " strategy " + strategy);
            SceneChangeNotifier task = new SceneChangeNotifier(4, true,data);
            HashMap handlers = HandlerThreads.threadIds;
            // The handler returned is written back into primaryHandler before posting, so the next
            // call passes it in again.
            HandlerThreads threads = ConstantsHolder2.defaultInstance;
            (threads.primaryHandler = HandlerThreads.getOrCreateHandler(threads.primaryHandler, "immediately_task")).post(task);
        }
        lastStrategy = strategy;
    }
}
