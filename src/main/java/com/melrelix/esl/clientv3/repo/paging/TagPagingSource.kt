/*
 * Fetches tag information for one store a page at a time by passing page, pageSize, storeId and
 * query to getTagList. The result of repo.execute is returned directly because it already has the
 * ResponseResult<TagInfoItem> type.
 */
package com.melrelix.esl.clientv3.repo.paging

import com.melrelix.esl.clientv3.base.BasePagingSource
import com.melrelix.esl.clientv3.base.BaseTagRepo
import com.melrelix.esl.network.response.ResponseResult
import com.melrelix.esl.network.response.TagInfoItem
import api.ApiService

class TagPagingSource(
    repo: BaseTagRepo,
    private val service: ApiService,
    private val storeId: String,
    private val query: String,
): BasePagingSource<TagInfoItem>(
    repo = repo
) {

    override suspend fun fetchPage(
        page: Int,
        pageSize: Int
    ): ResponseResult<TagInfoItem> {
        return repo.execute(
            service.getTagList(page, pageSize, storeId, query)
        )
    }
}
