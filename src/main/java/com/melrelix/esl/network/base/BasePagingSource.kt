package com.melrelix.esl.network.base

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.melrelix.common.bean.ResponseMsgBean
import com.melrelix.esl.network.response.ResponseResult
import java.io.IOException
import retrofit2.HttpException

/**
 * Pages through a list the server serves page by page. Keys are 1-based page numbers of pageSize
 * 10; the first load asks for loadSize items as page 1.
 */
abstract class BasePagingSource<Value : Any>(
    protected val repo: BaseTagRepo,
) : PagingSource<Int, Value>() {

    /**
     * Fetches one page; the items go in the result's items.
     */
    abstract suspend fun load(pageIndex: Int, pageSize: Int): ResponseResult<Value>

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Value> {
        return try {
            val pageIndex = params.key ?: 1
            val response = load(pageIndex, params.loadSize)
            if (response.code != 200) {
                repo.responseMsgLiveData.postValue(ResponseMsgBean(response.code, response.msg))
            }
            val data = response.items ?: emptyList()
            LoadResult.Page(
                data = data,
                prevKey = if (pageIndex == 1) null else pageIndex - 1,
                // A full page means there may be more; the first load of 3 pages moves the key by 3.
                nextKey = if (data.isNotEmpty() && data.size >= params.loadSize) pageIndex + params.loadSize / 10 else null
            )
        } catch (e: IOException) {
            LoadResult.Error(e)
        } catch (e: HttpException) {
            LoadResult.Error(e)
        }
    }

    /**
     * A refresh starts again from page 1, as page numbers and load sizes do not map back to one
     * anchor page.
     */
    override fun getRefreshKey(state: PagingState<Int, Value>): Int? = null
}
