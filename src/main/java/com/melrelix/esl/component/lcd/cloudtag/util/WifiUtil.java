/*
 * Maps a scan result's capabilities string to "PEAP" or "TTLS" when it mentions EAP, and to an
 * empty string otherwise.
 */
package com.melrelix.esl.component.lcd.cloudtag.util;

public class WifiUtil {
    public static String parseSecurity(String capabilities) {
        if (capabilities == null) return "";
        String cap = capabilities.toUpperCase();
        if (cap.contains("EAP")) {
            if (cap.contains("PEAP")) return "PEAP";
            if (cap.contains("TTLS")) return "TTLS";
            return "PEAP";
        }
        return "";
    }
}
