/*
 * Returns a new map with the same keys and first values. For keys that the template utility marks
 * as type-six fields and that have a non-empty second value, the second value is replaced by the
 * image loader's conversion, using the fragment's context.
 */
package com.melrelix.esl.clientv3.ui.fragment

import androidx.fragment.app.Fragment
import com.melrelix.esl.clientv3.util.ImageLoader
import com.melrelix.esl.clientv3.util.TempUtil

internal suspend fun transPreview(
    preview: HashMap<String, Pair<String, String>>,
    fragment: Fragment
): HashMap<String, Pair<String, String>> {
    val map = HashMap<String, Pair<String, String>>()
    for ((key, value) in preview) {
        // For example, a type-six key with an empty second value takes the else branch and is
        // copied unchanged.
        if (TempUtil.isTypeSixField(key) && value?.second.isNullOrEmpty().not()) {
            // requireContext throws IllegalStateException if the fragment is not attached when a
            // conversion is needed.
            map[key] = Pair(
                value.first,
                ImageLoader.convertImage(
                    fragment.requireContext(),
                    value.second
                )
            )
        } else {
            map[key] = Pair(value.first, value.second)
        }
    }
    // The input map is left unmodified.
    return map
}
