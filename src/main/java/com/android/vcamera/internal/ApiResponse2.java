/*
 * Gson-mapped response carrying an error code, error info, a repeated string and a list of items,
 * each pairing an rtil code with the codes it mutes. After the JSON is read, refresh(currentRtil)
 * rebuilds two derived lists from the items: mutedCodes and allowedCodes. filterAllowedCodes then
 * keeps the allowedCodes entries that also appear in mutedCodes, so it gives a meaningful result
 * only after refresh has run. The three derived lists carry no Gson annotations.
 */
package com.android.vcamera.internal;

import androidx.annotation.RequiresApi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class ApiResponse2 {

    @Expose
    @SerializedName("errorCode")
    private String errorCode;

    @Expose
    @SerializedName("errorInfo")
    private String errorInfo;

    @Expose
    @SerializedName("repeated")
    private String repeated;

    @Expose
    @SerializedName("result")
    private List<ResultItem> result;

    /**
     * Copy of the mute list of the first item whose rtil code equals the current one; empty until
     * refresh finds such an item with a non-null list.
     */
    private List<Integer> allowedCodes = new ArrayList<>();

    /**
     * Rtil codes of the other items whose mute lists contain the current code.
     */
    private List<Integer> mutedCodes = new ArrayList<>();

    /**
     * Result of the last filterAllowedCodes call.
     */
    private List<Integer> filteredCodes = new ArrayList<>();

    /**
     * Scans items in order and stops at the first match that has a non-null mute list; a matching
     * item whose list is null is skipped and the scan goes on. Example: items {1:[2,3]} and
     * {2:[1]} with currentRtil 1 give [2,3].
     */
    private void loadAllowedCodes(int currentRtil) {
        allowedCodes.clear();
        if (result == null || result.size() == 0) {
            return;
        }
        for (int index = 0; index < result.size(); ++index) {
            if (result.get(index) == null
                    || result.get(index).getRtilCode().intValue() != currentRtil) {
                continue;
            }
            List<Integer> currentMutedCodes = result.get(index).getMuteRtilCodes();
            if (currentMutedCodes != null) {
                // A new list, so later edits to allowedCodes do not touch the item's own list.
                allowedCodes = new ArrayList<>(currentMutedCodes);
                return;
            }
        }
    }

    /**
     * Collects every item other than the current one that lists the current code as muted. With
     * items {1:[2,3]}, {2:[1]} and {3:[4]} and currentRtil 1, item 1 is skipped as current, item 2
     * is added and item 3 is skipped, giving [2].
     */
    private void computeMutedCodes(int currentRtil) {
        mutedCodes.clear();
        if (result == null || result.size() == 0) {
            return;
        }
        for (int index = 0; index < result.size(); ++index) {
            if (result.get(index) == null
                    || result.get(index).getRtilCode().intValue() == currentRtil) {
                continue;
            }
            List<Integer> currentMutedCodes = result.get(index).getMuteRtilCodes();
            if (currentMutedCodes == null
                    || currentMutedCodes.isEmpty()
                    || !currentMutedCodes.contains(currentRtil)) {
                continue;
            }
            mutedCodes.add(result.get(index).getRtilCode());
        }
    }

    private boolean isMuted(Integer code) {
        return mutedCodes.contains(code);
    }

    /**
     * Init muted rtil codes list
     *
     * @param currentRtil current rtil status code
     */
    public void refresh(int currentRtil) {
        // Both lists are cleared and rebuilt on each call, so calling again with another code
        // replaces the earlier results.
        computeMutedCodes(currentRtil);
        loadAllowedCodes(currentRtil);
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getRepeated() {
        return repeated;
    }

    public List<ResultItem> getResult() {
        return result;
    }

    @RequiresApi(api = 24)
    public List<Integer> filterAllowedCodes() {
        // With the examples above, allowedCodes [2,3] and mutedCodes [2] give [2]; the result also
        // replaces filteredCodes. Streams need API level 24.
        filteredCodes = allowedCodes.stream().filter(integer -> isMuted(integer)).collect(Collectors.toList());
        return filteredCodes;
    }

    /**
     * Returns the live list, not a copy; a later refresh may clear it or swap in a new list
     * object.
     */
    public List<Integer> getAllowedCodes() {
        return allowedCodes;
    }

    public List<Integer> getMutedCodes() {
        return mutedCodes;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setRepeated(String repeated) {
        this.repeated = repeated;
    }

    public void setResult(List<ResultItem> result) {
        this.result = result;
    }

    public static class ResultItem {
        @Expose
        @SerializedName("rtilCode")
        private Integer rtilCode;
        @Expose
        @SerializedName("muteRtilCodes")
        private List<Integer> muteRtilCodes;

        public List<Integer> getMuteRtilCodes() {
            return muteRtilCodes;
        }

        public Integer getRtilCode() {
            return rtilCode;
        }

        public void setMuteRtilCodes(List<Integer> muteRtilCodes) {
            this.muteRtilCodes = muteRtilCodes;
        }

        public void setRtilCode(Integer rtilCode) {
            this.rtilCode = rtilCode;
        }
    }
}
