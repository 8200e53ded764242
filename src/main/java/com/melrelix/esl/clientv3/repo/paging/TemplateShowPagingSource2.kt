package com.melrelix.esl.clientv3.repo.paging

import util.LogUtil
import com.melrelix.esl.clientv3.base.BasePagingSource
import com.melrelix.esl.clientv3.base.BaseTagRepo
import com.melrelix.esl.network.response.ResponseResult
import com.melrelix.esl.network.response.TemplateGetData
import com.melrelix.esl.network.response.TemplateResponseData2
import api.ApiService

/**
 * 展示样式分页数据源
 */
class TemplateShowPagingSource2(
    repo: BaseTagRepo,
    private val service: ApiService,
    private val screenId: String,
    private val demoId: String? = null,
    private val query: String,
    private val templateType: Int,
): BasePagingSource<TemplateGetData>(repo) {

    override suspend fun fetchPage(page: Int, pageSize: Int): ResponseResult<TemplateGetData> {
        LogUtil.log("TemplateShowPagingSource2", "templateType=$templateType")
        // A templateType of 0 selects the default list; any other value selects the typed list
        // with the same arguments.
        val iservice = if(templateType !=0){
            service.getTypedTemplateList(
                screenId,
                page,
                pageSize,
                repo.getToken(),
                query,
                templateType
            )
        }else{
            service.getDefaultTemplateList(
                screenId,
                page,
                pageSize,
                repo.getToken(),
                query,
                templateType
            )
        }

        val result = repo.execute<TemplateResponseData2>(iservice)

        val bean = result.data
        var rows = bean?.rows
        // 把与 demoId 匹配的条目移到列表首位
        if (demoId != null && rows != null && rows.isNotEmpty()) {
            // temp starts at the first row, so without a match the order is unchanged. With
            // several matches, the last one is moved up.
            var temp: TemplateGetData = rows[0]
            for (i in 0 until rows.size) {
                val itemData = rows[i]
                if (itemData.demoId == demoId) {
                    temp = itemData
                }
            }

            // Only rows on the current page are moved; a matching row on another page keeps its
            // place.
            rows.remove(temp)
            rows.add(0, temp)
        }

        // If result.data is null, items is null.
        return ResponseResult(
            result.code,
            result.msg,
            items = rows
        )
    }
}
