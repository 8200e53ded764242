/*
 * A view model that passes store, user, language and version requests to a UserRepo and runs the
 * two login flows. Each flow picks a language code, records it in ConstantData, and logs in. It
 * then stores the token and user id, fetches the current user info, and emits the outcome as a
 * ResponseMsgBean. The flows are LiveData builders, so their work starts only once the returned
 * LiveData is observed. ConstantData is the state shared with the rest of the app: the selected
 * store is read from it, and the language, user info and user details are written to it.
 */
package com.melrelix.esl.common.vm

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataScope
import androidx.lifecycle.liveData
import com.blankj.utilcode.util.LanguageUtils
import com.melrelix.common.base.BaseApplication
import com.melrelix.common.bean.ResponseMsgBean
import com.melrelix.common.util.TagMutableLiveData
import com.melrelix.common.util.eLog
import com.melrelix.esl.common.ConstantData
import com.melrelix.esl.common.base.BaseTagViewModel
import com.melrelix.esl.common.util.DataStoreUtil
import com.melrelix.esl.network.response.BelongItemData
import com.melrelix.esl.network.response.GetUserInfo
import com.melrelix.esl.network.response.LoginResponseData
import com.melrelix.esl.network.response.MerchantMsg
import com.melrelix.esl.network.response.ResponseResult
import com.melrelix.esl.service_user.BelongOverviewData
import com.melrelix.esl.service_user.UserRepo
import com.melrelix.esl.network.JsonRequestBodies
import java.util.Locale

class UserViewModel : BaseTagViewModel<UserRepo>() {

    /**
     * The base class supplies the message LiveData, and the repo is built over it so that this
     * view model and its repo use the same tagged message channel.
     */
    override fun initialTagRepo(msgLiveData: TagMutableLiveData<ResponseMsgBean>): UserRepo {
        return UserRepo(msgLiveData)
    }

    /**
     * 获取门店下可添加的页面数量及已经添加的页面数量
     * @return LiveData<BelongOverviewData>
     */
    fun belongOverview(): LiveData<BelongOverviewData> {
        // With no selected store, an overview of three nulls is emitted and the repo is never
        // called.
        ConstantData.belongItemData ?: return liveData { emit(BelongOverviewData(null, null, null)) }
        return liveData {
            // The builder reads ConstantData.belongItemData again when it runs, not when the check
            // above ran, so the empty-string fallback covers the store being cleared in between.
            emit(repo.belongOverview(ConstantData.belongItemData?.id ?: ""))
        }
    }

    /**
     * 获取门店激活状态的列表数据
     */
    fun listBelongPagers(queryString: String) = repo.listBelongPager(queryString)

    /**
     * 获取选择门店后的字段权限
     * @return ResponseMsgBean
     */
    suspend fun getFieldPermission() = repo.getFieldPermission()

    /**
     * 获取全部门店
     * @return ResponseResult
     */
    suspend fun listPageAll(queryString: String): ResponseResult<List<BelongItemData>> {
        return repo.listPageAll(queryString)
    }

    /**
     * 获取手机端下载地址
     * @return ResponseResult
     */
    suspend fun getSystemVersion(): ResponseResult<String> {
        return repo.getSystemVersion()
    }

    /**
     * 获取语言
     * @return ResponseMsgBean
     */
    suspend fun getLanguage(): ResponseMsgBean {
        return repo.getLanguage()
    }

    /**
     * 获取当前用户信息
     * @return ResponseResult
     */
    suspend fun getUserInfo(): ResponseResult<GetUserInfo> {
        val responseResult = repo.getUserInfo()
        // Only a 200 response replaces the cached ConstantData.getUserInfo. Any other code leaves
        // the previous value in place and is returned unchanged.
        if (responseResult.code == 200) {
            ConstantData.getUserInfo = responseResult.data as GetUserInfo
        }
        return responseResult
    }

    /**
     * 获取全部开启状态的门店
     * @return ResponseResult
     */
    suspend fun listPageOpenAll(queryString: String): ResponseResult<List<BelongItemData>> {
        return repo.listPageOpenAll(queryString)
    }

    /**
     * 退出登录
     * @param userId String
     * @return ResponseMsgBean
     */
    suspend fun logout(userId: String): ResponseMsgBean {
        return repo.logout(userId)
    }

    /**
     * 获取门店信息 页面数量及标签数量
     * @param storeId String
     * @return ResponseResult
     */
    suspend fun getStoreInfo(storeId: String): ResponseMsgBean {
        return repo.getStoreInfo(storeId)
    }

    suspend fun login(userName: String, password: String, host: String): LiveData<ResponseMsgBean> {
        return liveData {
            // This uses the app context's language, unlike loginGoMeeting, which uses the applied
            // language and then the system language.
            val localLanguage = LanguageUtils.getAppContextLanguage().language
            // An empty language code means English is sent with the login.
            if (TextUtils.isEmpty(localLanguage)) {
                executeLogin(
                    this,
                    Locale.ENGLISH.language,
                    userName,
                    password,
                    host
                )
            } else {
                var fitFindLanguage = false
                ConstantData.localeLanguageList.forEach {
                    // The device code is matched by substring, not equality. Every entry whose key
                    // it contains starts its own login, so two matching entries mean two login
                    // requests and two emitted results.
                    if (localLanguage.contains(it.first)) {
                        fitFindLanguage = true
                        executeLogin(
                            this,
                            it.first,
                            userName,
                            password,
                            host
                        )
                    }
                }
                // When nothing in localeLanguageList matches, the miss is logged and the login
                // goes ahead in English.
                if (!fitFindLanguage) {
                    this@UserViewModel.eLog("未找到“$localLanguage”对应语言，需要及时支持")
                    executeLogin(
                        this,
                        Locale.ENGLISH.language,
                        userName,
                        password,
                        host
                    )
                }
            }
        }
    }

    /**
     * 登录接口实际执行
     * @param language String
     * @param userName String
     * @param password String
     * @param host String
     */
    private suspend fun executeLogin(
        liveDataScope: LiveDataScope<ResponseMsgBean>,
        language: String,
        userName: String,
        password: String,
        host: String
    ) {
        // The language is recorded first, so it is already set when repo.login runs, whatever the
        // outcome.
        ConstantData.language = language
        val loginResult = repo.login(userName, password, host)
        // A failed login emits the server's code and message and stops, leaving the token, user
        // info and stored user id untouched.
        if (loginResult.code != 200) {
            liveDataScope.emit(ResponseMsgBean(loginResult.code, loginResult.msg))
            return
        }
        // A missing data body yields an empty token rather than a null one.
        BaseApplication.token = (loginResult.data as LoginResponseData?)?.token ?: ""
        ConstantData.userInfo = (loginResult.data as LoginResponseData).userInfo
        // The user id is saved under the "userId" key, as an empty string when the response
        // carries none.
        DataStoreUtil.putData(
            "userId",
            (loginResult.data as LoginResponseData?)?.userInfo?.id ?: ""
        )
        // User info is fetched only after the token is stored, so this second request follows a
        // successful login.
        val result = repo.getUserInfo()
        if (result.code != 200) {
            liveDataScope.emit(ResponseMsgBean(result.code, result.msg))
            return
        }
        // On success the emitted bean carries the login response's code and message, not those of
        // the user-info call.
        ConstantData.getUserInfo = result.data as GetUserInfo
        val connectResponseMsgBean = ResponseMsgBean(loginResult.code, loginResult.msg)
        liveDataScope.emit(connectResponseMsgBean)
    }

    /**
     * 检查门店编号是否存在
     * @param number String
     * @return ResponseMsgBean
     */
    suspend fun storeCheck(number: String): ResponseMsgBean {
        return repo.storeCheck(number)
    }

    /**
     * 检查门店名称是否存在
     * @param name String
     * @return ResponseMsgBean
     */
    suspend fun storeCheckName(name: String): ResponseMsgBean {
        return repo.storeCheckName(name)
    }

    /**
     * 获取operator参数
     * @return ResponseMsgBean
     */
    suspend fun queryOperator(): ResponseResult<MerchantMsg> {
        return repo.queryOperator()
    }

    /**
     * 打开或者关闭门店
     * @param storeId String
     * @param active Int
     * @return ResponseMsgBean
     */
    suspend fun openOrCloseStore(storeId: String, active: Int): ResponseMsgBean {
        return repo.openOrCloseStore(storeId, active)
    }

    /**
     * 修改门店信息
     * @param id String
     * @param number String
     * @param name String
     * @param address String
     * @param image String
     * @param imageFullPath String
     * @param serverIp String
     * @param active Int
     * @return ResponseMsgBean
     */
    suspend fun editStore(
        id: String, number: String, name: String, address: String,
        image: String, imageFullPath: String, serverIp: String, active: Int
    ): ResponseMsgBean {
        return repo.editStore(id, number, name, address, image, imageFullPath, serverIp, active)
    }

    /**
     * 添加门店
     * @param number String
     * @param name String
     * @param address String
     * @return ResponseResult
     */
    suspend fun addStore(number: String, name: String, address: String): ResponseMsgBean {
        return repo.addStore(number, name, address)
    }

    /**
     * 修改语言
     * @param language String
     * @return ResponseMsgBean
     */
    suspend fun changeLanguage(language: String): ResponseMsgBean {
        return repo.changeLanguage(language)
    }

    fun loginGoMeeting(userName: String, password: String, host: String): LiveData<ResponseMsgBean> {
        return liveData {
            // The host is set before any request so that the language query below goes to the
            // server the user entered.
            JsonRequestBodies.setHost(host)
            val goMeetingResult = repo.getLanguage()
            // This check uses msgCode; on success, msg holds the server's current language code.
            if (goMeetingResult.msgCode != 200) {
                emit(goMeetingResult)
                return@liveData
            }
            // Falls back to the system language when no language has been applied in the app.
            var localLanguage = LanguageUtils.getAppliedLanguage()?.language
            if (localLanguage == null || TextUtils.isEmpty(localLanguage)) {
                localLanguage = LanguageUtils.getSystemLanguage().language
            }
            var fitFindLanguage = false
            if (localLanguage != null && !TextUtils.isEmpty(localLanguage)) {
                // When the local code contains the server's code (for example local "en" and
                // server "en"), the login uses the server's language and no change request is
                // sent.
                if (localLanguage.contains(goMeetingResult.msg)) {
                    executeLogin(
                        this,
                        goMeetingResult.msg,
                        userName,
                        password,
                        host
                    )
                    return@liveData
                } else {
                    // Each entry whose key the local code contains goes through its own
                    // change-then-login sequence.
                    ConstantData.localeLanguageList.forEach {
                        if (localLanguage.contains(it.first)) {
                            fitFindLanguage = true
                            // The server is switched to the matched local entry's key, which
                            // login also records.
                            val changeLanguageResult = repo.changeLanguage(it.first)
                            // A failed language change emits its result but does not stop the
                            // loop, so later matching entries are still tried.
                            if (changeLanguageResult.msgCode != 200) {
                                emit(changeLanguageResult)
                            } else {
                                executeLogin(
                                    this,
                                    it.first,
                                    userName,
                                    password,
                                    host
                                )
                                // 应用匹配到的本地语言
                                LanguageUtils.applyLanguage(it.second.second)
                            }
                        }
                    }
                }
            }
            // Any match ends the flow here, even if its language change failed, so the English
            // fallback below runs only when no entry matched.
            if (fitFindLanguage) return@liveData
            this@UserViewModel.eLog("未找到“$localLanguage”对应语言，需要及时支持")
            // In the fallback, both the server and the app are switched to English, and a failed
            // server change emits its result without logging in.
            val changeLanguageResult = repo.changeLanguage(Locale.ENGLISH.language)
            if (changeLanguageResult.msgCode != 200) {
                emit(changeLanguageResult)
            } else {
                executeLogin(
                    this,
                    Locale.ENGLISH.language,
                    userName,
                    password,
                    host
                )
                // English is applied locally only after the server accepted the change and
                // executeLogin ran.
                LanguageUtils.applyLanguage(Locale.ENGLISH)
            }
        }
    }
}
