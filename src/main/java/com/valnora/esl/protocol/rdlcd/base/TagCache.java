/*
 * Holds per-device state in two static concurrent maps, one for secret key strings and one for
 * SingleCipherUtil instances. getSecretKey upper-cases the MAC before the lookup, so keys must be
 * stored in upper case to be found. A missing or empty entry comes back as an empty string, not
 * null.
 */
package com.valnora.esl.protocol.rdlcd.base;

import android.text.TextUtils;
import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;

public class TagCache {
    public static ConcurrentHashMap<String, String> secretKeyMap = new ConcurrentHashMap<>();
    public static ConcurrentHashMap<String, SingleCipherUtil> cipherMap = new ConcurrentHashMap<>();

    public static ConcurrentHashMap<String, SingleCipherUtil> getCipherMap() {
        return cipherMap;
    }

    public static String getSecretKey(String macAddress) {
        String s = secretKeyMap.get(macAddress.toUpperCase());
        if (TextUtils.isEmpty(s)) {
            s = "";
        }
        Log.d("TagCache", "SecretKey get macAddress=" + macAddress);
        return s;
    }

}
