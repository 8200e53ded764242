/*
 * Shows template view M and has the fragment render the demo data with its previews, or shows
 * empty layout A instead when the data is null or empty.
 */
package com.melrelix.esl.clientv3.ui.fragment

import android.text.TextUtils
import android.view.View
import java.util.ArrayList
import java.util.HashMap

private fun refreshTemplateViewM(
    fragment: TagBindOneSideFragment,
    demoData: String?,
    previews: ArrayList<HashMap<String, Pair<String, String>>>
) {
    // The non-null assertion below is reached only after this emptiness check.
    if (!TextUtils.isEmpty(demoData)) {
        fragment.templateViewM.visibility = View.VISIBLE
        fragment.templateEmptyLayoutA.visibility = View.GONE
        fragment.requestTemplateViewM(
            fragment.templateViewM, demoData!!,"",previews)
    } else{
        fragment.templateViewM.visibility = View.GONE
        fragment.templateEmptyLayoutA.visibility = View.VISIBLE
    }
}
