/*
 * Loads one page of tag items for a store and a search query. It builds the listTagPage call from
 * the page index, page size, store id and query, then returns the result of the repo's execute
 * unchanged.
 */
package com.melrelix.esl.service_tag

import com.melrelix.esl.network.EslApiService
import com.melrelix.esl.network.base.BasePagingSource
import com.melrelix.esl.network.base.BaseTagRepo
import com.melrelix.esl.network.response.ResponseResult
import com.melrelix.esl.network.response.TagInfoItem

class TagPagingSource(
    repo: BaseTagRepo,
    private val service: EslApiService,
    private val storeId: String,
    private val query: String
) : BasePagingSource<TagInfoItem>(repo) {

    override suspend fun load(
        pageIndex: Int,
        pageSize: Int
    ): ResponseResult<TagInfoItem> {
        val call = service.listTagPage(
            pageIndex, pageSize, storeId, query
        )
        return repo.execute(call)
    }
}
