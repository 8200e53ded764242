/*
 * Builds a new map from a preview map, keeping each key and the first element of its pair. For
 * keys TempUtil treats as images and that carry a non-empty second value, that value is fetched
 * through GlideUtil with the request base URL and token. The fetched result replaces the value;
 * other entries are copied unchanged. Fetches run one after another in entry order.
 */
package com.melrelix.esl.component.tag.cloudtag.fragment

import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.melrelix.common.util.GlideUtil
import com.melrelix.esl.common.util.TempUtil
import request.JsonRequestBodies

suspend fun transPreview(
    preview: HashMap<String, Pair<String, String>>, fragment: Fragment
): HashMap<String, Pair<String, String>> {
    val transMap = HashMap<String, Pair<String, String>>()
    val keySet = preview.entries
    for (mutableEntry in keySet) {
        if (TempUtil.isImage(mutableEntry.key) && mutableEntry.value != null && !TextUtils.isEmpty(
                mutableEntry.value.second
            )
        ) {
            // requireContext needs the fragment attached for the whole loop.
            val bitmap = GlideUtil.url2Bitmap(
                JsonRequestBodies.getBaseUrl(),
                JsonRequestBodies.getToken(),
                fragment.requireContext(),
                mutableEntry.value.second
            )
            // The fetched result takes the place of the URL as the pair's second element.
            val entry = Pair(mutableEntry.value.first, bitmap)
            transMap[mutableEntry.key] = entry
        } else {
            val entry = Pair(mutableEntry.value.first, mutableEntry.value.second)
            transMap[mutableEntry.key] = entry
        }
    }
    return transMap
}
