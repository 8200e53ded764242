/*
 * Loads one page of templates for a screen, filtered by the search text, store and template type.
 * When a template id is given, the matching row is moved to the top of that page before the rows
 * are returned as a ResponseResult.
 */
package com.melrelix.esl.service_tag

import com.melrelix.esl.network.EslApiService
import com.melrelix.esl.network.base.BasePagingSource
import com.melrelix.esl.network.base.BaseTagRepo
import com.melrelix.esl.network.response.ResponseResult
import com.melrelix.esl.network.response.TemplateGetData
import com.melrelix.esl.network.response.TemplateResponseData2

class TemplateShowPagingSourceV2(
    repo: BaseTagRepo,
    private val service: EslApiService,
    private val screenId: String,
    private val templateId: String?,
    private val query: String,
    private val templateType: Int = 0
) : BasePagingSource<TemplateGetData>(repo) {

    override suspend fun load(pageIndex: Int, pageSize: Int): ResponseResult<TemplateGetData> {
        val response = repo.execute(
            service.listTemplatePageByScreenIdV2(
                screenId,
                pageIndex = pageIndex,
                pageSize = pageSize,
                storeId = repo.storeId,
                searchField = query,
                templateType = templateType
            )
        )

        val data = response.data?.rows

        //加载数据时,删除指定元素，并移到最前面
        if (templateId != null && !data.isNullOrEmpty()) {
            var deleteData = data.first()
            // The loop never stops early, so the last row whose demoId contains templateId is the
            // one moved. If no row matches, deleteData stays the first row and the order is
            // unchanged.
            for (i in data) {
                if (i.demoId.contains(templateId)) {
                    deleteData = i
                }
            }
            data.remove(deleteData)
            data.add(0, deleteData)
        }

        return ResponseResult(response.code, response.msg, null, data, null)
    }
}
