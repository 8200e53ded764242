/*
 * Thin wrappers over android.util.Log; the one-argument error form uses a fixed tag.
 */
package com.valnora.esl.valtatia_v3.utils;

import android.util.Log;

/**
 * SDK 日志
 */
public class LogUtil {
    private static final String TAG = "ValtaTia";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
