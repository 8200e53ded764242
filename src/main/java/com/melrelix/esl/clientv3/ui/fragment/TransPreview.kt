/*
 * Builds and returns a new map and leaves the receiver untouched. First values always pass through
 * unchanged.
 */
package com.melrelix.esl.clientv3.ui.fragment

import android.text.TextUtils

import com.melrelix.esl.clientv3.util.ImageLoader
import com.melrelix.esl.clientv3.util.TempUtil

/** 转换预览数据
 * 符合条件且值不为空的字段，用 ImageLoader 转换其值，其余原样复制
 */
suspend fun HashMap<String, Pair<String, String>>.transPreview(
    fragment: TagBindTwoSideFragment
) = hashMapOf<String, Pair<String, String>>().apply {
    this@transPreview.forEach { (dLabel, pairData) ->
        if (!TempUtil.isTypeSixField(dLabel) || pairData == null || TextUtils.isEmpty(pairData.second)) {
            this[dLabel] = Pair(pairData.first, pairData.second)
            return@forEach
        }
        // Resolving uses requireContext, so the fragment must be attached when this runs.
        this[dLabel] =
            Pair(pairData.first, ImageLoader.resolvePath(fragment.requireContext(), pairData.second))
    }
}
