/*
 * Exposes login, profile, permission and language calls from UserRepo to the UI, as suspend
 * functions or liveData blocks. Login runs in a liveData builder: it picks a language code from
 * languages and sets it on TagApp. It then logs in, saves the token and user id, and loads the
 * user detail, emitting one ResponseMsgBean per attempt. userDetail and belongItem hold state
 * between calls, and belongItem must be set before belongOverview runs. Paging of belong items
 * passes straight through as a Flow.
 */
package com.melrelix.esl.clientv3.vm

import android.text.TextUtils
import androidx.collection.ArrayMap
import androidx.lifecycle.LiveDataScope
import androidx.lifecycle.liveData
import androidx.paging.PagingData
import log.LogUtil
import com.blankj.utilcode.util.g_2
import com.melrelix.common.bean.ResponseMsgBean
import com.melrelix.esl.clientv3.app.TagApp
import com.melrelix.esl.clientv3.base.BaseTagViewModel
import com.melrelix.esl.clientv3.repo.UserRepo
import com.melrelix.esl.clientv3.util.PreferenceHelper
import com.melrelix.esl.clientv3.util.TagMutableLiveData
import com.melrelix.esl.network.response.BelongItemData
import com.melrelix.esl.network.response.FieldPermission
import com.melrelix.esl.network.response.GetUserInfo
import com.melrelix.esl.network.response.LoginResponseData
import com.melrelix.esl.network.response.ResponseResult
import com.melrelix.esl.network.response.UserInfo
import res.R
import java.util.Locale
import kotlinx.coroutines.flow.Flow

class UserViewModel : BaseTagViewModel<UserRepo>() {
    private val localeMap = ArrayMap<String, Locale>(7)
    /**
     * Each entry maps a code to its display name and Locale; init fills four, in the order zh, en,
     * es, ru.
     */
    val languages = ArrayList<Pair<String, Pair<String, Locale>>>(7)

    var userDetail: GetUserInfo? = null
        private set
    private var userInfo: UserInfo? = null
    var belongItem: BelongItemData? = null

    init {
        languages.add(Pair("zh", Pair(getString(R.string.language_zh), Locale.SIMPLIFIED_CHINESE)))
        localeMap["zh"] = Locale.SIMPLIFIED_CHINESE

        languages.add(Pair("en", Pair(getString(R.string.language_en), Locale.ENGLISH)))
        localeMap["en"] = Locale.ENGLISH

        languages.add(Pair("es", Pair(getString(R.string.language_es), Locale("es"))))
        localeMap["es"] = Locale("es")

        languages.add(Pair("ru", Pair(getString(R.string.language_ru), Locale("ru"))))
        localeMap["ru"] = Locale("ru")
    }

    // Logs in with every supported language the system language contains; falls back to English otherwise
    fun login(account: String, password: String, host: String) = liveData {
        // Matching is by substring, so a language of "ru" runs only the ru login. A value
        // containing two codes would run executeLogin once per match, and each run emits its own
        // result.
        val language = g_2.f().language
        if (TextUtils.isEmpty(language)) {
            executeLogin(this, Locale.ENGLISH.language, account, password, host)
            return@liveData
        }

        // Records whether any code matched, so that English is used only when none did.
        var hasContain = false
        for (pair in languages) {
            if (language.contains(pair.first)) {
                hasContain = true
                executeLogin(this, pair.first, account, password, host)
            }
        }

        if (!hasContain) {
            LogUtil.log(this@UserViewModel, "未找到“" + language + "”对应语言，需要及时支持")
            executeLogin(
                this,
                Locale.ENGLISH.language,
                account,
                password,
                host
            )
        }
    }

    private suspend fun executeLogin(
        liveDataScope: LiveDataScope<ResponseMsgBean>,
        language: String,
        account: String,
        password: String,
        host: String
    ) {
        // The language is set on TagApp before any request is made.
        TagApp.setLanguage(language)
        val result = repo.login(account, password, host)
        // Any non-200 code stops here and emits that code and message.
        if (result.code != 200) {
            liveDataScope.emit(ResponseMsgBean(result.code, result.msg))
            return
        }

        // A missing token is stored as an empty string.
        TagApp.setToken((result.data as LoginResponseData?)?.token ?: "")
        userInfo = (result.data as LoginResponseData).userInfo

        PreferenceHelper.put(
            "userId",
            ((result.data as LoginResponseData?)?.userInfo?.id) ?: ""
        )

        // The success emitted below carries the login result's code and message, so observers see
        // it only after both the login and the user-info call return 200.
        val result2 = repo.getUserInfo()
        if (result2.code != 200) {
            return liveDataScope.emit(ResponseMsgBean(result2.code, result2.msg))
        }

        userDetail = result2.data as GetUserInfo
        liveDataScope.emit(ResponseMsgBean(result.code, result.msg))
    }

    fun belongOverview() = liveData {
        // Throws if belongItem was not set first.
        emit(repo.belongOverview(belongItem!!.id))
    }

    fun pagedBelongItems(queryString: String): Flow<PagingData<BelongItemData>> {
        return repo.listBelongPager(queryString)
    }

    override fun createRepo(msgLiveData: TagMutableLiveData<ResponseMsgBean>): UserRepo {
        return UserRepo(msgLiveData)
    }

    /**
     * Delegates to repo.logout with the account.
     */
    suspend fun requestCode(account: String) = repo.logout(account)

    suspend fun checkAccount(account: String) = repo.changeLanguage(account)

    suspend fun getLanguage(): ResponseMsgBean {
        return repo.getLanguage()
    }

    suspend fun updateLanguage(language: String): ResponseMsgBean {
        return repo.getStoreInfo(language)
    }

    /**
     * userDetail changes only on code 200; the result is returned in every case so the caller can
     * check it.
     */
    suspend fun getUserInfo(): ResponseResult<GetUserInfo> {
        val result2 = repo.getUserInfo()
        if (result2.code == 200) {
            userDetail = result2.data as GetUserInfo
        }
        return result2
    }

    suspend fun getFieldPermission(): ResponseResult<FieldPermission> {
        return repo.getFieldPermission()
    }

    suspend fun fetchToken(): ResponseResult<String> {
        return repo.getSystemVersion()
    }
}
