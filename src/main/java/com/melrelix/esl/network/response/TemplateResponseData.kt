/*
 * Holds one page of TemplateDetailBean rows with a code, page number, size and total counts;
 * Parcelize generates its Parcelable implementation.
 */
package com.melrelix.esl.network.response

import android.os.Parcelable
import com.melrelix.esl.template.bean.TemplateDetailBean
import kotlinx.parcelize.Parcelize

@Parcelize
data class TemplateResponseData(
    val code: Int,
    val page: Int,
    val rows: MutableList<TemplateDetailBean>,
    val size: Int,
    val totalCount: Int,
    val totalPage: Int
) : Parcelable
