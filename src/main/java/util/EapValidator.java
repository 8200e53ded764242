/*
 * Checks that an inner authentication method is listed for the outer EAP method and throws
 * IllegalArgumentException otherwise.
 */
package util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EapValidator {

    private static final Map<String, List<String>> PHASE2 = new HashMap<>();

    static {
        PHASE2.put("PEAP", Arrays.asList("MSCHAPV2", "GTC", "SIM", "AKA", "AKA'"));
        PHASE2.put("TTLS", Arrays.asList("PAP", "MSCHAP", "MSCHAPV2", "GTC"));
    }

    public static void checkPhase2(String eap, String phase2) {
        List<String> allowed = PHASE2.get(eap);
        // Any EAP method without an entry fails, null included, and so does a name in a different
        // case, because matching is exact.
        if (allowed == null || !allowed.contains(phase2)) {
            throw new IllegalArgumentException("Invalid phase2 " + phase2 + " for eap " + eap);
        }
    }
}
