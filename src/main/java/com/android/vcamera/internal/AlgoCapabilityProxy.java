/*
 * Answers capability queries through a delegate VivoCaptureService and caches each answer as text
 * in AlgoQueryCacheStore under a method-specific key. Each cached method reads the cache, calls
 * the delegate on a miss, writes the answer back, and turns null or error markers into a default.
 * Both cache and delegate must be assigned before any call. getVersion bypasses the cache.
 */
package com.android.vcamera.internal;

import android.content.Context;

import com.vivo.vivo3rdalgointerface.VivoAlgoInterface;
import com.vivo.vivo3rdalgoservice.CaptureResultComposition;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AlgoCapabilityProxy implements VivoCaptureService {
    public AlgoQueryCacheStore cache;
    public VivoCaptureService delegate;
    public static volatile AlgoCapabilityProxy instance;

    @Override
    public final String getSessionId() {
        // A missing entry or the "algoErrorInfo" marker counts as a miss and triggers a fresh
        // delegate query.
        String sessionId = this.cache.getCachedParam("getAlgoVersion_movieportrait");
        if (sessionId == null || "algoErrorInfo".equals(sessionId)) {
            sessionId = this.delegate.getSessionId();
            this.cache.updateCache("getAlgoVersion_movieportrait", sessionId, true);
        }
        // The literal text "null" and the error marker both reach callers as null.
        if ("null".equals(sessionId) || "algoErrorInfo".equals(sessionId)) {
            return null;
        }
        return sessionId;
    }

    @Override
    public final String getVersion() {
        String algoSdkVersion = this.delegate.getVersion();
        // Example: SDK version "1.2" with the property unset yields "1.2no".
        String romVersion = SystemProps.get("ro.vivo.product.version", "no");
        VCameraLog.logInfo("AlgoPowerQueryProxy", "getCacheVersion algoSdkVersion = " + algoSdkVersion + "  romVersion = " + romVersion);
        return algoSdkVersion + romVersion;
    }

    @Override
    public final Boolean isEnabled(String algoName) {
        // algoName must be non-null, since String.concat throws on a null argument.
        Boolean enabledResult = this.cache.getCachedBoolean("isSupportAlgo_".concat(algoName));
        if (enabledResult == null) {
            enabledResult = this.delegate.isEnabled(algoName);
            // A null answer is stored as the text "null" by String.valueOf.
            this.cache.updateCache("isSupportAlgo_".concat(algoName), String.valueOf(enabledResult), false);
        }
        return enabledResult != null ? enabledResult.booleanValue() : false;
    }

    public final Boolean isSupportVas(Context context) {
        Boolean result = this.cache.isSupportVas();
        // After an exception nothing is cached and false is returned, so the next call queries
        // again.
        if (result == null) {
            try {
                result = Boolean.valueOf(VivoAlgoInterface.isSupport(context));
                this.cache.writeCache("isSupportVas_", String.valueOf(result), false, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result != null ? result.booleanValue() : false;
    }

    @Override
    public final CaptureResultComposition queryCaptureResult(String id) {
        CaptureResultComposition result;
        String cacheValue = this.cache.getCachedValue("getCaptureResultComposition_" + id);
        String newCacheValue = "algoErrorInfo";
        int left = 1;
        // Cached text looks like "[a:1,b:2,]". Each segment from left up to a comma is split at
        // its colon. The comma at 4 gives a→"1" and left moves to 5; the comma at 8 then gives
        // b→"2". The closing "]" follows no comma and is ignored. Restored values are always
        // strings.
        if (cacheValue != null && !"algoErrorInfo".equals(cacheValue)) {
            // Cached form is "[key:value,key:value,...]"
            result = new CaptureResultComposition();
            for (int i = 0; i < cacheValue.length(); i++) {
                if (cacheValue.charAt(i) == ',') {
                    // The scan stops two characters before the comma, so a colon directly before
                    // the comma adds no entry.
                    for (int j = left; j < i - 1; j++) {
                        if (cacheValue.charAt(j) == ':') {
                            result.putMetadata(cacheValue.substring(left, j), cacheValue.substring(j + 1, i));
                        }
                    }
                    left = i + 1;
                }
            }
        } else {
            // A null composition caches "algoErrorInfo", a null or empty map caches null, and any
            // other map is serialized with a comma after every entry.
            result = this.delegate.queryCaptureResult(id);
            if (result != null) {
                HashMap<String, Object> map = result.getMap();
                if (map == null || map.size() == 0) {
                    newCacheValue = null;
                } else {
                    StringBuilder cacheKey = new StringBuilder("[");
                    for (Map.Entry<String, Object> entry : map.entrySet()) {
                        cacheKey.append(entry.getKey());
                        cacheKey.append(":");
                        cacheKey.append(entry.getValue());
                        cacheKey.append(",");
                    }
                    newCacheValue = cacheKey.append("]").toString();
                }
            }
            this.cache.updateCache("getCaptureResultComposition_" + id, newCacheValue, true);
        }
        // Callers always get an object; a null delegate answer becomes an empty composition.
        if (result == null) {
            return new CaptureResultComposition();
        }
        return result;
    }

    @Override
    public final Boolean isSupported(List asList) {
        // The list must be non-empty, because get(0) throws otherwise; the capacity is only a size
        // hint.
        int capacity = (asList.size() * asList.get(0).toString().length()) + 16;

        StringBuilder sb = new StringBuilder(capacity);
        sb.append("[");

        for (Object element : asList) {
            sb.append(element.toString());
            sb.append(",");
        }
        // Turns the trailing comma into "]", so [1, 2] gives "[1,2]" and the key
        // "isSupportAlgoArguments_softbrp[1,2]".
        sb.setCharAt(sb.length() - 1, ']');
        String argumentList = sb.toString();
        StringBuilder sb3 = new StringBuilder("softbrp");
        sb3.append(argumentList);
        Boolean cachedValue = this.cache.getCachedBooleanFlag("isSupportAlgoArguments_" + sb3.toString());

        Boolean supported;
        if (cachedValue == null) {
            supported = this.delegate.isSupported(asList);
            StringBuilder sb4 = new StringBuilder("softbrp");
            sb4.append(argumentList);
            this.cache.updateCache("isSupportAlgoArguments_" + sb4.toString(), String.valueOf(supported), false);
        } else {
            supported = cachedValue;
        }

        return supported != null ? supported.booleanValue() : false;
    }
}
