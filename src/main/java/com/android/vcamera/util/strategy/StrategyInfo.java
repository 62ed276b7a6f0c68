/*
 * Plain data classes that Gson fills from one entry of the strategy config. The input side holds
 * the id, type and matching Condition, and the output side holds the values a strategy applies.
 * MemoryStrategy matches on the condition's module, video_quality, video_fps and keys, and acts on
 * the output's memory figures and ioncharge_req_delay_ms. Condition.equals decides whether a new
 * strategy cancels queued messages of the last one. The toString methods nest, so logging a
 * StrategyInfo prints every field.
 */
package com.android.vcamera.util.strategy;

import java.util.List;
import java.util.Objects;

/**
 * Field names mirror the JSON keys because a default Gson binds fields by name; renaming one stops
 * that value from loading.
 */
public class StrategyInfo {
    public InputParameters inputParameters;
    public OutputParameters outputParameters;

    /**
     * This nested text appears in the log line written before an immediate notification.
     */
    @Override
    public String toString() {
        return "StrategyInfo{" +
                "inputParameters=" + inputParameters +
                ", outputParameters=" + outputParameters +
                '}';
    }

    public class InputParameters {
        /**
         * Used as both key and value of the triggered map and parsed as an int for the message's
         * arg2, so it must be non-null and either numeric or empty.
         */
        public String strategyId;
        /**
         * Only entries whose type equals "memory" exactly, case included, are applied by
         * MemoryStrategy.
         */
        public String strategyType;
        public Condition condition;
        public String sceneName;

        @Override
        public String toString() {
            return "InputParameters{" +
                    "strategyId='" + strategyId + '\'' +
                    ", strategyType='" + strategyType + '\'' +
                    ", condition=" + condition +
                    ", sceneName='" + sceneName + '\'' +
                    '}';
        }
    }

    /**
     * Values a strategy applies; JSON keys that are absent leave the Java defaults of 0, false or
     * null.
     */
    public class OutputParameters {
        public int guranteed_time;
        public int low_fps;
        public int reset_fps;
        public boolean isExitCamera;
        public String video_quality;
        public String video_fps;
        public int upper_fps;
        public int lower_fps;
        public int currentlevel;
        public List<Object> shot2shot;
        public String not_support_modulelist;
        public int longshot_interval_inms;
        public int bitrate;
        public int standard_bitrate;
        public int high_bitrate;
        /**
         * ion_uncache, pss, pss_free and total are divided by 1024 before being sent, so 2048
         * arrives as 2; total goes out under the key "ion_total".
         */
        public long ion_uncache;
        public long pss;
        public long pss_free;
        public long total;
        public int needFreeze;
        public String low_fps_list;
        public String key;
        public String key_value;
        public String support_list;
        public int limit_status;
        /**
         * Milliseconds to wait before the scene message is delivered; 0, or a missing key, means
         * the notifier is posted at once.
         */
        public int ioncharge_req_delay_ms;
        public String support_modulelist;
        public String limit_timelist;
        public List<Object> fixedInterval;
        public String zoomBoostBigcores;
        public int countDownTime;
        public String dialogType;
        public String effectiveRules;

        @Override
        public String toString() {
            return "OutputParameters{" +
                    "guranteed_time=" + guranteed_time +
                    ", low_fps=" + low_fps +
                    ", reset_fps=" + reset_fps +
                    ", isExitCamera=" + isExitCamera +
                    ", video_quality='" + video_quality + '\'' +
                    ", video_fps='" + video_fps + '\'' +
                    ", upper_fps=" + upper_fps +
                    ", lower_fps=" + lower_fps +
                    ", currentlevel=" + currentlevel +
                    ", shot2shot=" + shot2shot +
                    ", not_support_modulelist='" + not_support_modulelist + '\'' +
                    ", longshot_interval_inms=" + longshot_interval_inms +
                    ", bitrate=" + bitrate +
                    ", standard_bitrate=" + standard_bitrate +
                    ", high_bitrate=" + high_bitrate +
                    ", ion_uncache=" + ion_uncache +
                    ", pss=" + pss +
                    ", pss_free=" + pss_free +
                    ", total=" + total +
                    ", needFreeze=" + needFreeze +
                    ", low_fps_list='" + low_fps_list + '\'' +
                    ", key='" + key + '\'' +
                    ", key_value='" + key_value + '\'' +
                    ", support_list='" + support_list + '\'' +
                    ", limit_status=" + limit_status +
                    ", ioncharge_req_delay_ms=" + ioncharge_req_delay_ms +
                    ", support_modulelist='" + support_modulelist + '\'' +
                    ", limit_timelist='" + limit_timelist + '\'' +
                    ", fixedInterval=" + fixedInterval +
                    ", zoomBoostBigcores='" + zoomBoostBigcores + '\'' +
                    ", countDownTime=" + countDownTime +
                    ", dialogType='" + dialogType + '\'' +
                    ", effectiveRules='" + effectiveRules + '\'' +
                    '}';
        }
    }
    /**
     * MemoryStrategy skips an empty key and, for the stabilisation key, compares key_value as the
     * string "0", "1" or "2"; a null key_value matches any status.
     */
    public class KeyInfo {
        public String key;
        public String key_value;

        @Override
        public String toString() {
            return "[key: " + key + ", value: " + key_value + "]";
        }
    }
    /**
     * module must contain the VIDEO mode name; video_quality and video_fps are lists searched as
     * text, with null meaning any value, and keys adds further checks.
     */
    public class Condition {
        public String effect;
        public String state;
        public int high_temp;
        public int low_temp;
        public String high_temp_list;
        public double flash_temp;
        public String module;
        public String noSupportModule;
        public String facing;
        /**
         * A non-null value also makes updateEffectiveParameters add resolution, fps and
         * stabilisation flags to the Bundle.
         */
        public String video_quality;
        public String video_fps;
        public List<KeyInfo> keys;
        public String key;
        public String key_value;
        public long record_time;
        public boolean isReset;
        public String relatedstrategyId;
        public String mutexStrategyName;
        public String support_modulelist;
        public String limit_timelist;
        public String cameraType;
        public String encoderType;
        public int bl_high;
        public int bl_low;
        public String tripodStatus;

        @Override
        public String toString() {
            return "Condition{" +
                    "effect='" + effect + '\'' +
                    ", state='" + state + '\'' +
                    ", high_temp=" + high_temp +
                    ", low_temp=" + low_temp +
                    ", high_temp_list='" + high_temp_list + '\'' +
                    ", flash_temp=" + flash_temp +
                    ", module='" + module + '\'' +
                    ", noSupportModule='" + noSupportModule + '\'' +
                    ", facing='" + facing + '\'' +
                    ", video_quality='" + video_quality + '\'' +
                    ", video_fps='" + video_fps + '\'' +
                    ", keys=" + keys +
                    ", key='" + key + '\'' +
                    ", key_value='" + key_value + '\'' +
                    ", record_time=" + record_time +
                    ", isReset=" + isReset +
                    ", relatedstrategyId='" + relatedstrategyId + '\'' +
                    ", mutexStrategyName='" + mutexStrategyName + '\'' +
                    ", support_modulelist='" + support_modulelist + '\'' +
                    ", limit_timelist='" + limit_timelist + '\'' +
                    ", cameraType='" + cameraType + '\'' +
                    ", encoderType='" + encoderType + '\'' +
                    ", bl_high=" + bl_high +
                    ", bl_low=" + bl_low +
                    ", tripodStatus='" + tripodStatus + '\'' +
                    '}';
        }
        /**
         * Compares only effect, state, module, video_quality and video_fps; two conditions that
         * differ in keys, facing or any other field are equal, so switching between them keeps the
         * previously queued scene message.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Condition condition = (Condition) o;
            return Objects.equals(effect, condition.effect) && Objects.equals(state, condition.state) && Objects.equals(module, condition.module) && Objects.equals(video_quality, condition.video_quality) && Objects.equals(video_fps, condition.video_fps);
        }

        /**
         * Hashes the same five fields as equals, so equal conditions always get equal hashes.
         */
        @Override
        public int hashCode() {
            return Objects.hash(effect, state, module, video_quality, video_fps);
        }
    }
}
