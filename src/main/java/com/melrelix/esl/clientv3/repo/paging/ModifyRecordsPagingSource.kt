/*
 * Pages through edit records by calling getModifyRecords with the page, the size, the repo's token
 * and the query. The result of repo.execute is returned unchanged.
 */
package com.melrelix.esl.clientv3.repo.paging

import com.melrelix.esl.clientv3.base.BasePagingSource
import com.melrelix.esl.clientv3.base.BaseTagRepo
import com.melrelix.esl.network.response.RecordItemData
import com.melrelix.esl.network.response.ResponseResult
import api.ApiService
import java.util.Calendar

/**
 * 编辑记录分页数据源
 */
class ModifyRecordsPagingSource(
    repo: BaseTagRepo,
    private val service: ApiService,
    private val query: String
): BasePagingSource<RecordItemData>(repo) {

    override suspend fun fetchPage(
        page: Int,
        pageSize: Int
    ): ResponseResult<RecordItemData> {
        val currentTime = System.currentTimeMillis()
        println("当前时间戳: $currentTime")
        // 获取一个月前的时间戳
        val calendar = Calendar.getInstance()
        // Calendar.add on MONTH clamps the day, so from the 31st of a month before a 30-day month
        // it lands on the 30th.
        calendar.add(Calendar.MONTH, -1)
        val oneMonthAgoTimestamp = calendar.timeInMillis
        println("一个月前的时间戳: $oneMonthAgoTimestamp")
        // The first two arguments are always empty strings. repo.getToken() is called again for
        // each page request.
        return repo.execute(
            service.getModifyRecords(
                "",
                "",
                page,
                pageSize,
                repo.getToken(),
                query
            )
        )
    }
}
