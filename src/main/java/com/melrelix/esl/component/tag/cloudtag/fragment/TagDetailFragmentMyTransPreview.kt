/*
 * Builds a new map keyed by the same paths, keeping each entry's first value. For image paths with
 * a non-empty second value, GlideUtil.url2Bitmap receives the base URL, token, context and that
 * value.
 */
package com.melrelix.esl.component.tag.cloudtag.fragment

import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.melrelix.common.util.GlideUtil
import com.melrelix.esl.common.util.TempUtil
import com.melrelix.esl.network.JsonRequestBodies

// Image entries get their URL turned into bitmap data; all other entries are copied unchanged
suspend fun transPreview(fragment: Fragment, preview: HashMap<String, Pair<String, String>>): HashMap<String, Pair<String, String>> {
    // A new map is returned, and the entries of the input map are not reassigned.
    val previewCopy = hashMapOf<String, Pair<String, String>>()
    preview.forEach { (path, pair) ->
        if(TempUtil.isImage(path) && pair!=null && !TextUtils.isEmpty(pair.second)) {
            // requireContext throws if the fragment is not attached, so this call needs an
            // attached fragment.
            previewCopy[path] = Pair(pair.first, GlideUtil.url2Bitmap(JsonRequestBodies.baseUrl(), JsonRequestBodies.token(), fragment.requireContext(), pair.second))
        } else {
            previewCopy[path] = Pair(pair.first, pair.second)
        }
    }
    return previewCopy
}
