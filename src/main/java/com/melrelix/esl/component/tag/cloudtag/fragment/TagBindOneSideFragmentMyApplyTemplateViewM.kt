/*
 * Shows the multi-template view and renders every preview when demo data is present; otherwise it
 * hides that view and shows the empty layout.
 */
package com.melrelix.esl.component.tag.cloudtag.fragment

import android.text.TextUtils
import android.view.View
import kotlin.Pair
import java.util.ArrayList
import java.util.HashMap

// sourceFile: TagBindOneSideFragmentMy.kt
internal suspend fun TagBindOneSideFragmentMy.applyTemplateViewM(demoData: String?, previews: ArrayList<HashMap<String, Pair<String, String>>>) {
    if (!TextUtils.isEmpty(demoData)) {
        templateViewM.visibility = View.VISIBLE
        // This is the same templateEmptyLayoutA that applyTemplateViewA uses, so either function
        // can hide or show it.
        templateEmptyLayoutA.visibility = View.GONE
        updateTemplateViewM(templateViewM, demoData!!, "", previews)
    } else {
        templateViewM.visibility = View.GONE
        templateEmptyLayoutA.visibility = View.VISIBLE
    }
}
