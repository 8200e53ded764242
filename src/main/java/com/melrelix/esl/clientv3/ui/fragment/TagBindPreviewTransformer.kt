/*
 * Builds a new preview map from a key-to-pair map, for use with a fragment's context. The key set
 * and first values are kept. Second values are rewritten through PathResolver only for keys
 * TemplateKeyFilter accepts.
 */
package com.melrelix.esl.clientv3.ui.fragment

import android.text.TextUtils
import androidx.collection.ArrayMap
import androidx.fragment.app.Fragment
import com.melrelix.esl.clientv3.util.PathResolver
import com.melrelix.esl.clientv3.util.TemplateKeyFilter

class TagBindPreviewTransformer(
    private val preview: Map<String, Pair<String, String>>,
    private val fragment: Fragment
) {

    // Copies the preview map, resolving the value of filtered keys through PathResolver
    fun transform(): ArrayMap<String, Pair<String, String>> {
        // A fresh map is filled, so the input preview is never modified.
        val newPreview = ArrayMap<String, Pair<String, String>>()
        for (bindingData in preview) {
            // Example: an accepted key with ("a", "") fails the emptiness test and is copied
            // unchanged in the else branch.
            if (TemplateKeyFilter.isPathKey(bindingData.key) &&
                bindingData.value != null &&
                !TextUtils.isEmpty(bindingData.value.second)
            ) {
                val path = PathResolver.resolve(
                    fragment.requireContext(), bindingData.value.second
                )
                newPreview[bindingData.key] = Pair(bindingData.value.first, path)
            } else {
                newPreview[bindingData.key] =
                    Pair(bindingData.value.first, bindingData.value.second)
            }
        }
        return newPreview
    }
}
