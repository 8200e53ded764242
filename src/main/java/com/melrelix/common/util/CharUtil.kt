package com.melrelix.common.util

import java.net.URLEncoder

object CharUtil {

    /**
     * Percent-encodes a search text (UTF-8) for the query parameters the API takes already encoded.
     */
    fun string2Html(text: String): String = URLEncoder.encode(text, "UTF-8")
}
