/*
 * Argument checks that throw IllegalArgumentException: one collects every blank required value,
 * and the other tests membership in a fixed list.
 */
package util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ParamValidator {

    public static void checkRequired(Map<String, ?> params) {
        List<String> missing = new ArrayList<>();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            Object value = entry.getValue();
            // Whitespace-only values count as missing; the test is made on toString, so an empty
            // collection prints [] and passes.
            if (value == null || value.toString().trim().isEmpty()) {
                missing.add(entry.getKey());
            }
        }
        if (!missing.isEmpty()) {
            // All missing keys are named together in one message, such as [name, port].
            throw new IllegalArgumentException("Missing required parameters: " + missing);
        }
    }

    public static void checkAllowed(String name, String value, String... allowed) {
        // Matching is exact and case-sensitive; a null value passes only if null is among the
        // allowed values.
        if (!Arrays.asList(allowed).contains(value)) {
            throw new IllegalArgumentException("Invalid " + name + ": " + value + ", allowed: " + Arrays.toString(allowed));
        }
    }
}
