/*
 * Loads pages with 1-based integer keys from a subclass's fetchPage and maps each response into a
 * Paging LoadResult. A response code other than 200 is posted to the repository's LiveData as a
 * ResponseMsgBean, but a Page is still returned with whatever items arrived. Previous and next
 * keys come from two overridable methods. IO and HTTP exceptions become LoadResult.Error, and
 * other exceptions are not caught.
 */
package com.melrelix.esl.clientv3.base

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.melrelix.common.bean.ResponseMsgBean
import com.melrelix.esl.network.response.ResponseResult
import java.io.IOException
import retrofit2.HttpException

abstract class BasePagingSource<Value : Any>(
    private val repo: BaseTagRepo,
) : PagingSource<Int, Value>() {

    fun getRepo(): BaseTagRepo {
        return repo
    }

    abstract suspend fun fetchPage(
        page: Int,
        pageSize: Int
    ): ResponseResult<Value>

    open fun computePrevKey(params: PagingSource.LoadParams<Int>): Int? {
        // A null key means the initial load, which starts at page 1; page 1 has no previous key.
        val pageIndex = params.key ?: 1
        return if (pageIndex == 1) null else pageIndex - 1
    }

    /**
     * data.size < params.loadSize 意味着，服务器传过来的数据不满一页，据此可以判断
     * 到了尽头，不存在下一页数据了。
     */
    open fun computeNextKey(params: PagingSource.LoadParams<Int>, data: List<Value>?): Int? {
        val pageIndex = params.key ?: 1

        return if (data.isNullOrEmpty()) {
            /**
             * 长度为0，说明完全没有数据或者没有更多数据，据此可以判断
             * 到了尽头，不存在下一页数据了。
             */
            null
        } else {
            if (data.size >= params.loadSize) {
                // The key advances by loadSize / 10, so key 1 with loadSize 30 and a full page
                // gives next key 4.
                pageIndex + params.loadSize / 10
            } else {
                null
            }
        }
    }

    override suspend fun load(params: PagingSource.LoadParams<Int>): PagingSource.LoadResult<Int, Value> {
        return try {
            val pageIndex = params.key ?: 1

            val response = fetchPage(pageIndex, params.loadSize)

            if (response.code != 200) {
                // postValue lets the error be reported from the paging coroutine's thread.
                repo.getLiveData().postValue(ResponseMsgBean(response.code, response.msg))
            }

            return PagingSource.LoadResult.Page(
                data = response.items ?: emptyList(),
                prevKey = computePrevKey(params), // 上一页的key
                nextKey = computeNextKey(params, response.items) // 下一页的key
            )
        } catch (e: IOException) {
            PagingSource.LoadResult.Error(e)
        } catch (e: HttpException) {
            PagingSource.LoadResult.Error(e)
        }
    }

    /**
     * 根据锚点位置所在的页计算刷新时使用的键。
     */
    override fun getRefreshKey(state: PagingState<Int, Value>): Int? {
        // prevKey + 1 recovers the key of the page closest to the anchor; for example, prevKey 2
        // gives 3. nextKey - 1 is used only when that page has no prevKey.
        return state.anchorPosition?.let { position ->
            state.closestPageToPosition(position)?.prevKey?.plus(1)
                ?: state.closestPageToPosition(position)?.nextKey?.minus(1)
        }
    }

}
