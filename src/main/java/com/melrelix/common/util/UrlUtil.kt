/*
 * Loosely checks a URL-like string. It rejects null, empty or all-whitespace input, then splits
 * the text at dots and rejects it if any segment contains a slash, a full-width comma or a
 * full-width period.
 */
package com.melrelix.common.util

object UrlUtil {

    private fun isContainsInvalid(partUrl: String): Boolean {
        return partUrl.contains("/") || partUrl.contains("，") || partUrl.contains("。")
    }

    fun isValidUrl(url: String?): Boolean {
        if (url.isNullOrEmpty()) {
            return false
        }
        // Two-phase trim: start moves past leading characters <= ' ', then end moves back past
        // trailing ones. For "  a " this leaves start 2 and end 2, while all-whitespace input
        // pushes start past end.
        var start = 0
        var end = url.length - 1
        var isTraversalStart = false
        while (start <= end) {
            val startTest = url[if (isTraversalStart) end else start] <= ' '
            if (!isTraversalStart) {
                if (startTest) {
                    start++
                    continue
                } else {
                    isTraversalStart = true
                }
            } else {
                if (!startTest) {
                    break
                } else {
                    end--
                }
            }
        }
        // trim
        url.subSequence(start, end + 1).toString().let {
            if (it.isEmpty()) {
                return false
            }
        }


        var startIndex = 0
        var dotIndex: Int

        while (true) {
            // Each pass checks the text between the previous dot and the next one, taken from the
            // untrimmed url. For "a.b/c.d" it checks "a", then "b/c", which holds a slash, so the
            // result is false.
            dotIndex = url.indexOf(".", startIndex + 1)

            if (dotIndex != -1) {
                // Searching from startIndex + 1 keeps a dot at index 0 inside the first segment,
                // which is taken from index 0.
                if (startIndex == 0) {
                    if (isContainsInvalid(url.substring(startIndex, dotIndex))) {
                        return false
                    }
                } else {
                    if (isContainsInvalid(url.substring(startIndex + 1, dotIndex))) {
                        return false
                    }
                }
            } else {
                // With no dot at all, startIndex is 0, so the first character is included here.
                if (isContainsInvalid(url.substring(if (startIndex == 0) 0 else startIndex + 1))) {
                    return false
                } else {
                    break
                }
            }
            startIndex = dotIndex
        }

        return true
    }
}
