/*
 * Gathers the account and session server calls: login, store info, logout, language, device
 * overview counts, paged belong lists, field permissions, version and user info. Every call builds
 * its request through getConfig() and runs it with the inherited execute or
 * executeTransformEntity. Several calls reduce the result to a ResponseMsgBean holding only code
 * and message. login stores the caller's URL in ServerConfig before its request is built.
 */
package com.melrelix.esl.clientv3.repo

import android.text.TextUtils
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.google.gson.Gson
import com.melrelix.common.bean.ResponseMsgBean
import com.melrelix.esl.clientv3.base.BaseTagRepo
import com.melrelix.esl.clientv3.entity.BelongOverviewData
import com.melrelix.esl.clientv3.repo.paging.BelongPagingSource
import com.melrelix.esl.clientv3.util.TagMutableLiveData
import com.melrelix.esl.network.entity.LoginRequest
import com.melrelix.esl.network.response.BelongItemData
import com.melrelix.esl.network.response.FieldPermission
import com.melrelix.esl.network.response.GetUserInfo
import com.melrelix.esl.network.response.LoginResponseData
import com.melrelix.esl.network.response.OnOffLineResponseData
import com.melrelix.esl.network.response.ResponseResult
import util.LogUtil
import util.QueryUtil
import config.ServerConfig
import kotlinx.coroutines.flow.Flow

class UserRepo(liveData: TagMutableLiveData<ResponseMsgBean>) : BaseTagRepo(liveData) {
    suspend fun login(username: String, password: String, url: String): ResponseResult<LoginResponseData> {
        val json = toJson(LoginRequest(username, password))
        // The URL is stored before getConfig() builds the login call, so that request uses the URL
        // passed in.
        ServerConfig.setUrl(url)
        val body = ServerConfig.createBody(json)
        val result = execute(getConfig().login(body))
        LogUtil.logWithTag("esl_network", "result: $result")
        return result
    }

    suspend fun getStoreInfo(token: String): ResponseMsgBean {
        val result = execute(getConfig().getStoreInfo(token))
        return ResponseMsgBean(result.code, result.msg)
    }

    suspend fun logout(token: String): ResponseMsgBean {
        val result = execute(getConfig().logout(token))
        // A null or empty message is replaced with "", so the returned bean's message is never
        // null.
        if (TextUtils.isEmpty(result.msg)) {
            result.msg = ""
        }
        return ResponseMsgBean(result.code, result.msg)
    }

    suspend fun changeLanguage(lang: String): ResponseMsgBean {
        val result = execute(getConfig().changeLanguage(lang))
        return ResponseMsgBean(result.code, result.msg)
    }

    suspend fun getLanguage(): ResponseMsgBean {
        val result = execute(getConfig().getLanguage())
        LogUtil.logFrom(this, result.toString())
        // Falls back to "zh" when the server returns no language
        return ResponseMsgBean(result.code, if (TextUtils.isEmpty(result.msg)) "zh" else result.msg)
    }

    /**
     * The three requests run one after another in this coroutine, not in parallel. Each response's
     * data is cast to OnOffLineResponseData. The second request filters by type 1.
     */
    suspend fun belongOverview(token: String): BelongOverviewData {
        val count1 = execute(getConfig().getOnOffLineData(token))
        val count2 = execute(getConfig().getOnOffLineDataByType(token, 1))
        val count3 = execute(getConfig().getOnOffLineStatistics(token))
        return BelongOverviewData(
            count1.data as OnOffLineResponseData,
            count2.data as OnOffLineResponseData,
            count3.data as OnOffLineResponseData
        )
    }

    /**
     * The query is normalised by QueryUtil first. Pages hold 10 items with no placeholders. The
     * factory lambda builds a new BelongPagingSource whenever Paging asks for one, as it does
     * after an invalidation.
     */
    fun listBelongPager(query: String): Flow<PagingData<BelongItemData>> {
        val newQuery = QueryUtil.processQuery(query)
        return Pager(PagingConfig(pageSize = 10, enablePlaceholders = false)
        ) { BelongPagingSource(this, getConfig(), newQuery) }.flow
    }

    suspend fun getFieldPermission(): ResponseResult<FieldPermission> {
        // The raw response string is parsed with Gson. An empty or null body yields
        // FieldPermission(200, empty list, "") instead of being parsed.
        return executeTransformEntity(getConfig().getFieldPermission()) {
            if (!TextUtils.isEmpty(it)) {
                Gson().fromJson(it, FieldPermission::class.java)
            } else FieldPermission(200, ArrayList(), "")
        }
    }

    suspend fun getSystemVersion(): ResponseResult<String> {
        return execute(getConfig().getSystemVersion())
    }

    suspend fun getUserInfo(): ResponseResult<GetUserInfo> {
        return execute(getConfig().getUserInfo())
    }

}
