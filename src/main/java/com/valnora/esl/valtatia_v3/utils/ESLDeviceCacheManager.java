/*
 * Stores per-tag details as one JSON string per upper-cased MAC in a private preferences file and
 * reads them back into an ESLDeviceCache. A single instance, built from the application context,
 * serves all callers.
 */
package com.valnora.esl.valtatia_v3.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.valnora.esl.valtatia_v3.bean.ESLDeviceCache;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 以 MAC 为键把标签信息存入 SharedPreferences
 */
public class ESLDeviceCacheManager {
    private static ESLDeviceCacheManager instance;
    private final SharedPreferences preferences;

    private ESLDeviceCacheManager(Context context) {
        // The application context keeps the singleton from holding on to the caller's context.
        preferences = context.getApplicationContext().getSharedPreferences("esl_device_cache", Context.MODE_PRIVATE);
    }

    public static synchronized ESLDeviceCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new ESLDeviceCacheManager(context);
        }
        return instance;
    }

    public ESLDeviceCache getCache(String mac) {
        String json = preferences.getString(mac.toUpperCase(), null);
        // Returns null when nothing is stored for this address.
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            // The string fields fall back to null if absent. A missing or non-numeric integer
            // field throws instead, and the method then returns null.
            return new ESLDeviceCache(object.optString("produceId", null), object.getInt("sides"),
                    object.optString("softVersion", null), object.getInt("screenId"), object.getInt("doubleScreenType"));
        } catch (JSONException e) {
            return null;
        }
    }

    public void updateCache(String mac, String produceId, int sides, String softVersion, int screenId, int doubleScreenType) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("produceId", produceId);
        object.put("sides", sides);
        object.put("softVersion", softVersion);
        object.put("screenId", screenId);
        object.put("doubleScreenType", doubleScreenType);
        // A null produceId or softVersion is left out of the JSON by put, and getCache reads it
        // back as null. apply() writes asynchronously, and a new entry replaces any earlier one
        // for the same address.
        preferences.edit().putString(mac.toUpperCase(), object.toString()).apply();
    }
}
