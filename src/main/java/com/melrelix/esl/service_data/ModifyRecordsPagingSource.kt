/*
 * Loads one page of modification records for the repository's current store, filtered by the
 * query. It returns repo.execute's result for that request as it is.
 */
package com.melrelix.esl.service_data

import com.melrelix.esl.network.EslApiService
import com.melrelix.esl.network.base.BasePagingSource
import com.melrelix.esl.network.base.BaseTagRepo
import com.melrelix.esl.network.response.RecordItemData
import com.melrelix.esl.network.response.ResponseResult
import java.util.Calendar

class ModifyRecordsPagingSource(
    repo: BaseTagRepo,
    private val service: EslApiService,
    private val query: String
) : BasePagingSource<RecordItemData>(repo) {
    override suspend fun load(pageIndex: Int, pageSize: Int): ResponseResult<RecordItemData> {
        val currentTime = System.currentTimeMillis()
        println("当前时间戳: $currentTime")

        // 获取当前日期并减去一个月的时间
        val calendar = Calendar.getInstance()
        // Subtracting a month clamps to the last valid day, so 31 March becomes the last day of
        // February.
        calendar.add(Calendar.MONTH, -1)

        // 获取一个月前的时间戳
        val oneMonthAgoTimestamp = calendar.timeInMillis
        println("一个月前的时间戳: $oneMonthAgoTimestamp")
        return repo.execute(
            service.getUpdateLogsList(
                "",
                "",
                pageIndex,
                pageSize,
                repo.storeId,
                query
            )
        )
    }
}
