/*
 * Loads and saves a table of float matrices keyed by cameraType and hdrType, stored as a JSON
 * array of {cameraType, hdrType, ccmData} objects. readAllData rebuilds ccmMap from the config
 * file when it exists, otherwise from a bundled raw resource, and falls back to a fixed default
 * matrix on read or parse errors. saveMapToFile merges caller entries into ccmMap, loading it
 * first if it is still null, then rewrites the whole map to the config file.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.util.Log;

import com.android.vcamera.third.param.constant.Constants;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CcmDataStore {
    public final Context context;
    /**
     * Nine values laid out as three rows of three; the fallback paths store this same array
     * instance under every default key, so changing one entry's array changes them all.
     */
    public final float[] defaultCcm = new float[]{
        0.9906f, 0.1841f, 0.0026f,
        -0.0710f, 0.9085f, -0.0620f,
        0.0804f, -0.0926f, 1.0594f
    };
    /**
     * Raw map from "cameraType_hdrType" keys to float[] values; null until readAllData or
     * saveMapToFile first runs.
     */
    public HashMap ccmMap;

    public CcmDataStore(Context context) {
        this.context = context;
    }


    /**
     * Joins lines with no separator between them, so the returned text contains no line breaks.
     */
    public static String readFile(String fileName) throws IOException {
        StringBuilder sb = new StringBuilder();
        File file = new File(fileName);
        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        }
        return sb.toString();
    }

    public final Map readAllData() {
        // Each call replaces the map, dropping any entries merged in by saveMapToFile that were
        // not yet written.
        ccmMap = new HashMap();
        String jsonStr;
        try {
            if (new File(Constants.CONFIG_FILE_PATH).exists()) {
                Log.d("CcmDataUtils", "readAllData: tempFile exists");
                jsonStr = readFile(Constants.CONFIG_FILE_PATH);
            } else {
                Log.d("CcmDataUtils", "readAllData asset multiple_style_sccm3x3config");
                // Resolves the resource id by name at runtime; the buffer is sized from
                // available() and filled by one read before being decoded as UTF-8.
                int rawId = this.context.getResources().getIdentifier("multiple_style_sccm3x3config".toLowerCase(), "raw", this.context.getPackageName());
                InputStream inputStream = this.context.getResources().openRawResource(rawId);
                int size = inputStream.available();
                byte[] buffer = new byte[size];
                inputStream.read(buffer);
                inputStream.close();
                jsonStr = new String(buffer, "UTF-8");
            }
        } catch (IOException e) {
            // An IOException while reading yields eight default entries: each of the four camera
            // types with hdrType 1 and with hdrType 2.
            ccmMap.put(Constants.CameraType.MASTER.value() + "_2", defaultCcm);
            ccmMap.put(Constants.CameraType.WIDE.value() + "_2", defaultCcm);
            ccmMap.put(Constants.CameraType.TELE3P5X.value() + "_2", defaultCcm);
            ccmMap.put(Constants.CameraType.Tele3P5xExternal.value() + "_2", defaultCcm);
            ccmMap.put(Constants.CameraType.MASTER.value() + "_1", defaultCcm);
            ccmMap.put(Constants.CameraType.WIDE.value() + "_1", defaultCcm);
            ccmMap.put(Constants.CameraType.TELE3P5X.value() + "_1", defaultCcm);
            ccmMap.put(Constants.CameraType.Tele3P5xExternal.value() + "_1", defaultCcm);
            return ccmMap;
        }

        try {
            JSONArray jsonArray = new JSONArray(jsonStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String cameraType = jsonObject.getString("cameraType");
                String hdrType = jsonObject.getString("hdrType");

                JSONArray ccmArray = jsonObject.getJSONArray("ccmData");
                float[] ccmData = new float[ccmArray.length()];
                for (int j = 0; j < ccmArray.length(); j++) {
                    try {
                        ccmData[j] = (float) ccmArray.getDouble(j);
                    } catch (JSONException e) {
                        // This is passed on to the JSONException handler below, which applies
                        // the defaults.
                        throw e;
                    }
                }

                // A later object with the same cameraType and hdrType overwrites an earlier one;
                // the ccmData length comes from the JSON and is not fixed at nine.
                ccmMap.put(cameraType + "_" + hdrType, ccmData);
                Log.d("CcmDataUtils", "Camera Type: " + cameraType);
                Log.d("CcmDataUtils", "ccm data:" + Arrays.toString(ccmData));
            }
        } catch (JSONException e) {
            Log.d("CcmDataUtils", "readAllData " + e.getMessage());
            // Entries parsed before the bad object stay in the map, and the eight default keys are
            // then written over any that match.
            ccmMap.put(Constants.CameraType.MASTER.value() + "_2", defaultCcm);
            ccmMap.put(Constants.CameraType.WIDE.value() + "_2", defaultCcm);
            ccmMap.put(Constants.CameraType.TELE3P5X.value() + "_2", defaultCcm);
            ccmMap.put(Constants.CameraType.Tele3P5xExternal.value() + "_2", defaultCcm);
            ccmMap.put(Constants.CameraType.MASTER.value() + "_1", defaultCcm);
            ccmMap.put(Constants.CameraType.WIDE.value() + "_1", defaultCcm);
            ccmMap.put(Constants.CameraType.TELE3P5X.value() + "_1", defaultCcm);
            ccmMap.put(Constants.CameraType.Tele3P5xExternal.value() + "_1", defaultCcm);
            return ccmMap;
        }
        return ccmMap;
    }


    @SneakyThrows
    public final void saveMapToFile(Map dataMap) {
        // Loading first keeps the existing entries, so the rewrite below saves them alongside the
        // new ones.
        if (ccmMap == null) {
            readAllData();
        }
        if (dataMap != null) {
            if (!dataMap.isEmpty()){
                for(Object key: dataMap.keySet()){
                    Log.d("CcmDataUtils", " ccm cameraType "+key+" value "+Arrays.toString((float[])dataMap.get((String) key)));
                    // Keys and values must be String and float[], or the casts throw
                    // ClassCastException; a matching key replaces the existing matrix.
                    ccmMap.put((String) key,(float[])dataMap.get((String) key));
                }
            }
        }
        JSONArray jsonArray = new JSONArray();
        try {
            Iterator<Map.Entry> entryIterator = ccmMap.entrySet().iterator();
            while (entryIterator.hasNext()) {
                JSONObject entryJson = new JSONObject();

                Map.Entry entry = entryIterator.next();
                String key = (String) entry.getKey();
                // Reverses the key format: "A_2" gives cameraType "A" and hdrType "2"; a key with
                // no underscore has no split[1].
                String[] split = key.split(("_"));
                String cameraType = split[0];
                String hdrType = split[1];

                entryJson.put("cameraType", cameraType);
                entryJson.put("hdrType", hdrType);

                JSONArray ccmArray = new JSONArray();
                float[] value = (float[]) entry.getValue();
                for (int i = 0; i < value.length; i++) {
                    ccmArray.put(Float.valueOf(value[i]));
                }
                entryJson.put("ccmData", ccmArray);

                jsonArray.put(entryJson);
            }
            // Overwrites the config file with four-space-indented JSON; an IOException here
            // escapes unchecked through @SneakyThrows, while a JSONException is wrapped in
            // RuntimeException.
            try (BufferedWriter writer = new BufferedWriter(new FileWriter(Constants.CONFIG_FILE_PATH))) {
                writer.write(jsonArray.toString(4));
            }
        } catch (JSONException e) {
            Log.d("CcmDataUtils", "saveMapToFile error " + e.getMessage());
            throw new RuntimeException(e);
        }
    }

}
