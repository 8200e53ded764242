/*
 * Loads template detail pages for a screen in the store held by repo, then optionally reorders
 * each page. After repo.execute returns, the page's rows are scanned for the entry whose demoId
 * matches the one given to the constructor. That entry is moved to the front before code, msg and
 * rows are returned.
 */
package com.melrelix.esl.service_tag

import com.melrelix.esl.network.base.BasePagingSource
import com.melrelix.esl.network.base.BaseTagRepo
import com.melrelix.esl.network.response.ResponseResult
import com.melrelix.esl.template.bean.TemplateDetailBean
import com.melrelix.esl.network.EslApiService

/**
 * 展示样式分页数据源
 */
class TemplateShowPagingSource(
    repo: BaseTagRepo,
    private val service: EslApiService,
    private val screenId: String,
    private val demoId: String? = null,
    private val query: String,
    private val templateType: Int = 0,
): BasePagingSource<TemplateDetailBean>(repo) {

    override suspend fun load(page: Int, pageSize: Int): ResponseResult<TemplateDetailBean> {
        val result = repo.execute(
            service.listTemplatePageByScreenId(
                screenId,
                page,
                pageSize,
                repo.storeId,
                query,
                templateType
            )
        )

        val bean = result.data
        var rows = bean?.rows
        // 把与 demoId 匹配的条目移到列表首位
        if (demoId != null && rows != null && rows.isNotEmpty()) {
            // temp starts as the first row, so with no match the order stays the same; with
            // several matches the last one wins, e.g. matches at indexes 2 and 5 move index 5.
            var temp: TemplateDetailBean = rows[0]
            for (i in 0 until rows.size) {
                val itemData = rows[i]
                if (itemData.demoId == demoId) {
                    temp = itemData
                }
            }

            // remove drops the first row equal to temp, and add puts it back at index 0, editing
            // the response's own list in place.
            rows.remove(temp)
            rows.add(0, temp)
        }

        return ResponseResult(
            result.code,
            result.msg,
            items = rows
        )
    }
}
