package com.melrelix.esl.template.bean

import android.os.Parcelable
import com.melrelix.esl.network.response.ScreenSize
import kotlinx.parcelize.Parcelize

/**
 * One template of a template list, as the server sends it.
 */
@Parcelize
data class TemplateDetailBean(
    val demoId: String?,
    val demoName: String?,
    val demoData: String?,
    val orientation: Int,
    val templateType: Int,
    val color: String?,
    val screenSize: ScreenSize
) : Parcelable
