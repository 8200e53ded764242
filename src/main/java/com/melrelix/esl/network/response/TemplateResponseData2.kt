/*
 * Same paged shape as TemplateResponseData, but with TemplateGetData rows and not Parcelable.
 */
package com.melrelix.esl.network.response

data class TemplateResponseData2(
    val code: Int,
    val page: Int,
    val rows: MutableList<TemplateGetData>,
    val size: Int,
    val totalCount: Int,
    val totalPage: Int
)
