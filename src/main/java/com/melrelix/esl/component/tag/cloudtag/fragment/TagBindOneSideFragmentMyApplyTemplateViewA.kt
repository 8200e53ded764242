/*
 * Shows the single-template view and renders it when demo data is present; otherwise it hides that
 * view and shows the empty layout instead.
 */
package com.melrelix.esl.component.tag.cloudtag.fragment

import android.text.TextUtils
import android.view.View
import kotlin.Pair
import java.util.HashMap

// sourceFile: TagBindOneSideFragmentMy.kt
internal suspend fun TagBindOneSideFragmentMy.applyTemplateViewA(demoData: String?, preview: HashMap<String, Pair<String, String>>?) {
    if (!TextUtils.isEmpty(demoData)) {
        templateViewA.visibility = View.VISIBLE
        templateEmptyLayoutA.visibility = View.GONE
        // A null preview is replaced with an empty HashMap, so the update call never receives
        // null.
        updateTemplateViewA(templateViewA, demoData!!, "", preview ?: HashMap())
    } else {
        templateViewA.visibility = View.GONE
        templateEmptyLayoutA.visibility = View.VISIBLE
    }
}
