/*
 * Shows template view A and has the fragment render the demo data into it, or shows empty layout A
 * instead when the data is null or empty.
 */
package com.melrelix.esl.clientv3.ui.fragment

import android.text.TextUtils
import android.view.View
import java.util.HashMap

private fun refreshTemplateViewA(
    fragment: TagBindOneSideFragment,
    demoData: String?,
    preview: HashMap<String, Pair<String, String>>?
) {
    if (!TextUtils.isEmpty(demoData)) {
        fragment.templateViewA.visibility = View.VISIBLE
        fragment.templateEmptyLayoutA.visibility = View.GONE
        // A null preview is passed on as an empty map.
        fragment.requestTemplateViewA(
            fragment.templateViewA, demoData!!, "", preview ?: HashMap()
        )
    } else{
        fragment.templateViewA.visibility = View.GONE
        fragment.templateEmptyLayoutA.visibility = View.VISIBLE
    }
}
