/*
 * Builds a new preview map from an existing one and converts image values through
 * GlideUtil.url2Bitmap with the current base URL and token. The input map itself is not modified.
 */
package com.melrelix.esl.component.tag.cloudtag.fragment

import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.melrelix.common.util.GlideUtil
import com.melrelix.esl.common.util.TempUtil
import api.JsonRequestBodies

// Image entries with a non-empty value are replaced by the result of url2Bitmap; other entries are copied
internal fun transPreview(
  previewMap: HashMap<String, Pair<String, String>>,
  fragment: Fragment
): HashMap<String, Pair<String, String>> {
  val newMap = HashMap<String, Pair<String, String>>()
  for ((key, pair) in previewMap) {
    // Keys are classified with TempUtil.isImage, and the first pair element is kept in both
    // branches.
    if (TempUtil.isImage(key) && pair != null && !TextUtils.isEmpty(pair.second)) {
      val baseUrl = JsonRequestBodies.getBaseUrl()
      val token = JsonRequestBodies.getToken()
      // requireContext throws if the fragment is not attached.
      val url = fragment.requireContext().let { ctx ->
        GlideUtil.url2Bitmap(baseUrl, token, ctx, pair.second)
      }
      newMap[key] = pair.first to url
    } else {
      newMap[key] = pair.first to pair.second
    }
  }
  return newMap
}
