/*
 * Converts the preview maps with TempUtil.transPreviews and renders the result into side A's
 * template view.
 */
package com.melrelix.esl.component.tag.cloudtag.fragment

import com.melrelix.esl.common.util.TempUtil
import com.melrelix.esl.network.response.ResponseResult
import com.melrelix.esl.network.response.TemplateGetData
import com.melrelix.esl.template.TemplateUtil

suspend fun updateSingleOrMutileTemplate(fragment: TagDetailFragmentMy, previewM: List<HashMap<String, Pair<String, String>>>, demaDataM: String?, it: ResponseResult<TemplateGetData>) {
    val data = TempUtil.transPreviews(fragment.requireContext(), previewM)
    // Both demaDataM and the response's demoId must be non-null, or the !! throws before
    // rendering.
    TemplateUtil.renderPreviews(fragment.binding.teTemplateA, demaDataM!!, it.data?.demoId!!, data, -1, false)
}
