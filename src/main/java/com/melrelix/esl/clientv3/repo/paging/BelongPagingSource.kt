/*
 * Supplies pages of BelongItemData to the shared paging base: each page goes through repo.execute,
 * and the nested items list of the response is copied into a flat ResponseResult that keeps the
 * same code and message.
 */
package com.melrelix.esl.clientv3.repo.paging

import com.melrelix.esl.clientv3.base.BasePagingSource
import com.melrelix.esl.clientv3.base.BaseTagRepo
import com.melrelix.esl.network.response.BelongItemData
import com.melrelix.esl.network.response.BelongResponseData
import com.melrelix.esl.network.response.ResponseResult
import api.ApiService

class BelongPagingSource(
    repo: BaseTagRepo,
    private val service: ApiService,
    private val query: String
): BasePagingSource<BelongItemData>(repo) {

    override suspend fun fetchPage(page: Int, pageSize: Int): ResponseResult<BelongItemData> {
        // The third argument is always the fixed value 1; only page, pageSize and query change
        // between requests.
        val result = repo.execute(
            service.getBelongList(page, pageSize, 1, query)
        )
        // If data is null, items becomes null while code and msg still pass through.
        return ResponseResult(
            result.code,
            result.msg,
            items = result.data?.items
        )
    }
}
