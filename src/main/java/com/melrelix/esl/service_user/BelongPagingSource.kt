/*
 * Fetches one page of store list entries that match the query through getStoreList, then repacks
 * the response code, message and item list as a ResponseResult for the paging base class.
 */
package com.melrelix.esl.service_user

import com.melrelix.esl.network.EslApiService
import com.melrelix.esl.network.base.BasePagingSource
import com.melrelix.esl.network.base.BaseTagRepo
import com.melrelix.esl.network.response.BelongItemData
import com.melrelix.esl.network.response.BelongResponseData
import com.melrelix.esl.network.response.ResponseResult

class BelongPagingSource(
    repo: BaseTagRepo,
    private val service: EslApiService,
    val query: String
) : BasePagingSource<BelongItemData>(repo) {

    override suspend fun load(pageIndex: Int, pageSize: Int): ResponseResult<BelongItemData> {
        val response = repo.execute(service.getStoreList(pageIndex, pageSize, 1, query))
        // A response with no data body gives null items, but the code and message are kept.
        return ResponseResult(response.code, response.msg, null, response.data?.items, null)
    }
}
