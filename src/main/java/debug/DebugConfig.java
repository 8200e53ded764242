/*
 * Writes debug log lines under a fixed tag, but only while the public enabled flag is true.
 */
package debug;

import android.util.Log;

/**
 * SDK 调试日志开关
 */
public class DebugConfig {

    private static final String TAG = "ESL_SDK";

    public static boolean enabled = false;

    public static void log(String msg) {
        if (enabled) {
            Log.d(TAG, msg);
        }
    }
}
