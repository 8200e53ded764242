/*
 * Turns each account and store action into one call on tagApi, awaited through execute, and
 * returns the result. Write calls serialize a request object with toJson, wrap it with
 * JsonRequestBodies.toRequestBody and post it, while read calls pass plain arguments. Most
 * wrappers cut the reply down to a ResponseMsgBean of code and message; others return execute's
 * ResponseResult as it is or rebuild it. Both login calls hand the host to JsonRequestBodies
 * before building the body, and store lists come as a Paging flow, as single pages, or as whole
 * lists.
 */
package com.melrelix.esl.service_user

import android.text.TextUtils
import android.util.Log

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData

import com.google.gson.Gson
import com.melrelix.common.bean.ResponseMsgBean
import com.melrelix.common.util.CharUtil
import com.melrelix.common.util.TagMutableLiveData
import com.melrelix.common.util.eLog
import com.melrelix.esl.network.base.BaseTagRepo
import com.melrelix.esl.network.entity.FastLoginRequest
import com.melrelix.esl.network.entity.LoginRequest
import com.melrelix.esl.network.entity.RegisterRequest
import com.melrelix.esl.network.entity.addStoreRequest
import com.melrelix.esl.network.entity.bindMobileRequest
import com.melrelix.esl.network.entity.modifyPasswordRequest
import com.melrelix.esl.network.entity.updateStoreRequest
import com.melrelix.esl.network.response.BelongItemData
import com.melrelix.esl.network.response.BelongResponseData
import com.melrelix.esl.network.response.FieldPermission
import com.melrelix.esl.network.response.LoginResponseData
import com.melrelix.esl.network.response.MerchantMsg
import com.melrelix.esl.network.response.ResponseResult
import com.melrelix.esl.network.response.GetUserInfo
import com.melrelix.esl.network.response.UserInfo
import com.melrelix.esl.network.response.fastLoginResponseData

import kotlinx.coroutines.flow.Flow

import com.melrelix.esl.network.JsonRequestBodies

/**
 * Passes the TagMutableLiveData of ResponseMsgBean straight to BaseTagRepo; nothing in this class
 * reads it. Every method except listBelongPager is suspend, so callers must run them in a
 * coroutine.
 */
class UserRepo(liveData: TagMutableLiveData<ResponseMsgBean>)  : BaseTagRepo(liveData) {
   /**
    * Sends language, mobile, password and verifyCode as one JSON body. Any data in the reply is
    * dropped, and only code and message come back.
    */
   suspend fun regiseter(language:String,mobile: String, password: String, verifyCode: String): ResponseMsgBean {
        val toJson = toJson(RegisterRequest(language,mobile,password,verifyCode))
        val toRequestBody = JsonRequestBodies.toRequestBody(toJson)
        val tagResponse = tagApi.registerUser(toRequestBody)
        val execute = execute(tagResponse)
        // TextUtils.isEmpty is true for both null and zero length, so this line in effect only
        // turns a null msg into "".
        if (TextUtils.isEmpty(execute.msg)) execute.msg = ""
        return ResponseMsgBean(execute.code, execute.msg)
    }

    /**
     * Returns whatever execute yields for the code request, without reshaping it.
     */
    suspend fun getIdentifyingCode(mobile: String) = execute(tagApi.getIdentifyingCode(mobile))

    suspend fun fastLogin(userName: String, code: String, host: String): ResponseResult<LoginResponseData> {
        val toJson = toJson(FastLoginRequest(userName, code))
        // The host goes to JsonRequestBodies before the body is built and the call is made, the
        // same order login uses.
        JsonRequestBodies.setHost(host)
        val toRequestBody = JsonRequestBodies.toRequestBody(toJson)
        val tagResponse = tagApi.fastLogin(toRequestBody)
        val execute = execute(tagResponse)
        val requestFastBean = execute.data
        var bean: LoginResponseData? = null
        // When data is null, bean stays null and the result carries only code and msg.
        if (requestFastBean != null) {
            // userInfo arrives as a JSON string inside the fast-login data and is parsed here with
            // Gson, while displayGuide, hasScene, licenseGrant and token are copied over
            // unchanged.
            val bean1 = Gson().fromJson(requestFastBean.userInfo, UserInfo::class.java)
            val displayGuide = requestFastBean.displayGuide
            val hasScene = requestFastBean.hasScene
            val licenseGrant = requestFastBean.licenseGrant
            val token = requestFastBean.token
            bean = LoginResponseData(displayGuide, hasScene, licenseGrant, token, bean1!!)
        }
        val result = ResponseResult(execute.code, execute.msg, bean)
        eLog("esl-v3_network","result: ${execute.code} ${execute.msg}")
        return result

    }

    /**
     * Checks a store name with a fixed second argument of 0, keeping only code and message.
     */
    suspend fun storeCheckName(name: String): ResponseMsgBean {
        val tagResponse = tagApi.checkStoreName(name, 0)
        val execute = execute(tagResponse)
        if (TextUtils.isEmpty(execute.msg)) execute.msg = ""
        return ResponseMsgBean(execute.code, execute.msg)
    }

    /**
     * Reads storeId from outside this method rather than from an argument.
     */
    suspend fun getFieldPermission(): ResponseResult<FieldPermission> {
        val tagResponse = tagApi.getFieldPermissions(storeId)
        return executeTransformEntity(tagResponse) {
            // A non-empty string is parsed with Gson; a null or empty one yields a FieldPermission
            // built from 200, an empty list and an empty string.
            if (!TextUtils.isEmpty(it)) {
                Gson().fromJson(it, FieldPermission::class.java)
            } else {
                FieldPermission(200, ArrayList(), "")
            }
        }
    }


    suspend fun storeCheck(number: String): ResponseMsgBean {
        val tagResponse = tagApi.checkStoreNumber(number)
        val execute = execute(tagResponse)
        if (TextUtils.isEmpty(execute.msg)) execute.msg = ""
        return ResponseMsgBean(execute.code, execute.msg)
    }

    /**
     * Posts addStoreRequest with "0" ahead of number, name and address, and logs the serialized
     * JSON before sending it.
     */
    suspend fun addStore(number: String, name: String, address: String): ResponseMsgBean {
        val toJson = toJson(addStoreRequest("0", number, name, address))
        Log.e("addStore","addStore $toJson")
        val toRequestBody = JsonRequestBodies.toRequestBody(toJson)
        val tagResponse = tagApi.addStore(toRequestBody)
        val execute = execute(tagResponse)
        if (TextUtils.isEmpty(execute.msg)) execute.msg = ""
        return ResponseMsgBean(execute.code, execute.msg)
    }

    /**
     * Unlike fastLogin, the ResponseResult from execute is returned as it is, with no Gson step on
     * user info.
     */
    suspend fun login(userName: String, password: String, host: String): ResponseResult<LoginResponseData> {
        val toJson = toJson(LoginRequest(userName,password))
        JsonRequestBodies.setHost(host)
        val toRequestBody = JsonRequestBodies.toRequestBody(toJson)
        val tagResponse = tagApi.login(toRequestBody)
        val execute = execute(tagResponse)
        eLog("esl-v3_network","result: ${execute.code} ${execute.msg}")
        return execute
    }

    /**
     * The message is passed through without the null-to-empty step most wrappers apply, so callers
     * may receive a null msg.
     */
    suspend fun changeLanguage(language:String) : ResponseMsgBean{
        val tagResponse = tagApi.changeLanguage(language)
        val execute = execute(tagResponse)
        return ResponseMsgBean(execute.code,execute.msg)
    }

    suspend fun getSystemVersion() : ResponseResult<String> {
        val tagResponse = tagApi.getServerVersion()
        return execute(tagResponse)
    }

    /**
     * Only code and message are kept, so any store data in the reply is dropped here, and msg is
     * not normalized.
     */
    suspend fun getStoreInfo(storeId:String) : ResponseMsgBean {
        val tagResponse = tagApi.getStore(storeId)
        val execute = execute(tagResponse)
        return ResponseMsgBean(execute.code,execute.msg)
    }

    /**
     * All eight arguments go into updateStoreRequest in the order given, and the JSON is logged
     * before the update is posted.
     */
    suspend fun editStore(id: String,number:String,name:String,address:String,image:String,imageFullPath:String,serverIp:String,active:Int): ResponseMsgBean {
        val toJson = toJson(
            updateStoreRequest(
                id,
                number,
                name,
                address,
                image,
                imageFullPath,
                serverIp,
                active
            ))
        Log.e("editStore","editStore $toJson")
        val toRequestBody = JsonRequestBodies.toRequestBody(toJson)
        val tagResponse = tagApi.updateStore(toRequestBody)
        val execute = execute(tagResponse)
        if (TextUtils.isEmpty(execute.msg)) execute.msg = ""
        return ResponseMsgBean(execute.code, execute.msg)
    }

    fun listBelongPager(query: String = ""): Flow<PagingData<BelongItemData>>  {
        // The query is passed through CharUtil.string2Html before it becomes the paging key.
        val key = CharUtil.string2Html(query)
        return Pager(
            PagingConfig(pageSize = 10, enablePlaceholders = false)
        ) {
              // Pager calls this factory for a fresh BelongPagingSource on each invalidation,
              // giving it this repo, tagApi and the converted key; pages hold 10 items with no
              // placeholders.
              BelongPagingSource(this@UserRepo, tagApi, key)
        } .flow
    }

    /**
     * Fetches one page directly with a fixed size of 10, so pageIndex 3 asks for page 3 with 10
     * rows. A null msg becomes "", while code and data pass through.
     */
    suspend fun listBelongPager2(pageIndex: Int, query: String): ResponseResult<BelongResponseData> {
        val tagResponse = tagApi.getStoreList(pageIndex, 10, 2, query)
        val execute = execute(tagResponse)
        return ResponseResult(execute.code,execute.msg?:"",execute.data)
    }

    /**
     * listPageAll and listPageOpenAll differ only in the first argument to listStores, 2 versus 1;
     * both return the whole list with a null msg replaced by "".
     */
    suspend fun listPageAll(query: String): ResponseResult<List<BelongItemData>> {
        val tagResponse = tagApi.listStores(2, query)
        val execute = execute(tagResponse)
        return ResponseResult(execute.code,execute.msg?:"",execute.data)
    }
    suspend fun listPageOpenAll(query: String): ResponseResult<List<BelongItemData>> {
        val tagResponse = tagApi.listStores(1, query)
        val execute = execute(tagResponse)
        return ResponseResult(execute.code,execute.msg?:"",execute.data)
    }


    /**
     * Sends mobile, userId and verifyCode as one JSON body, logging it first; only code and
     * message come back.
     */
    suspend fun bindMobile(mobile: String, userId: String, verifyCode: String): ResponseMsgBean {
        val toJson = toJson(bindMobileRequest(mobile,userId,verifyCode))
        Log.e("bindMobile","bindMobile $toJson")
        val toRequestBody = JsonRequestBodies.toRequestBody(toJson)
        val tagResponse = tagApi.bindMobile(toRequestBody)
        val execute = execute(tagResponse)
        if (TextUtils.isEmpty(execute.msg)) execute.msg = ""
        return ResponseMsgBean(execute.code, execute.msg)
    }

    /**
     * Sends id with the old, new and confirm passwords in one body and returns code and message.
     */
    suspend fun modifyPassword(id: String, oldPassword: String, password: String, confirmPassword: String): ResponseMsgBean {
        val toJson = toJson(modifyPasswordRequest(id,oldPassword,password,confirmPassword))
        val toRequestBody = JsonRequestBodies.toRequestBody(toJson)
        val tagResponse = tagApi.modifyPassword(toRequestBody)
        val execute = execute(tagResponse)
        if (TextUtils.isEmpty(execute.msg)) execute.msg = ""
        return ResponseMsgBean(execute.code, execute.msg)
    }


    suspend fun queryOperator(): ResponseResult<MerchantMsg> {
        val tagResponse = tagApi.getMerchantMsg()
        return execute(tagResponse)
    }

    /**
     * type 0 selects getPhoneVerifyCode; any other value, such as 1 or -1, selects
     * getResetPwdPhoneCode. Both branches go through execute.
     */
    suspend fun getPhoneVerifyCode(type: Int, mobile: String) =
        if (type == 0){
            execute(tagApi.getPhoneVerifyCode(mobile))
        } else {
            execute(tagApi.getResetPwdPhoneCode(mobile))
        }

    /**
     * Same rule for email: 0 picks getEmailVerifyCode, and every other type picks
     * getResetPwdEmailCode.
     */
    suspend fun getEmailVerifyCode(type: Int, email: String) =
        if (type == 0){
            execute(tagApi.getEmailVerifyCode(email))
        } else {
            execute(tagApi.getResetPwdEmailCode(email))
        }

    /**
     * Reuses RegisterRequest with "" as the language argument to carry mobile, the new password
     * and verifyCode to the reset endpoint.
     */
    suspend fun resetPwd(mobile: String, password: String, verifyCode: String): ResponseMsgBean {
        val toJson = toJson(RegisterRequest("",mobile,password,verifyCode))
        val toRequestBody = JsonRequestBodies.toRequestBody(toJson)
        val tagResponse = tagApi.resetPassword(toRequestBody)
        val execute = execute(tagResponse)
        if (TextUtils.isEmpty(execute.msg)) execute.msg = ""
        return ResponseMsgBean(execute.code, execute.msg)
    }

    /**
     * Passes userId as a plain argument; the reply shrinks to code and message with a null msg
     * turned into "".
     */
    suspend fun logout(userId: String): ResponseMsgBean {
        val tagResponse = tagApi.logout(userId)
        val execute = execute(tagResponse)
        if (TextUtils.isEmpty(execute.msg)) execute.msg = ""
        return ResponseMsgBean(execute.code, execute.msg)
    }

    suspend fun getBindCode(mobile:String) = execute(tagApi.getBindCode(mobile))

    suspend fun getLanguage(): ResponseMsgBean {
        val tagResponse = tagApi.getLanguage()
        val execute = execute(tagResponse)
        eLog(this,"$execute")
        // A null or empty message is replaced by "zh", so the returned message is never empty.
        return ResponseMsgBean(execute.code, if (TextUtils.isEmpty(execute.msg)) "zh" else execute.msg)
    }

    /**
     * 设置超市对外开放
     */
    suspend fun openOrCloseStore(storeId:String,active:Int): ResponseMsgBean {
        // storeId and active are sent as plain arguments, not as a JSON body.
        val tagResponse = tagApi.openOrCloseStore(storeId,active)
        val execute = execute(tagResponse)
        if (TextUtils.isEmpty(execute.msg)) execute.msg = ""
        return ResponseMsgBean(execute.code, execute.msg)
    }



    suspend fun getUserInfo(): ResponseResult<GetUserInfo> {
        val tagResponse = tagApi.getUserInfo()
        return execute(tagResponse)
    }

    /**
     * Makes three calls in sequence, gateway, label and LCD, each awaited before the next starts.
     * Only each reply's data is kept: codes and messages are dropped and no code is checked
     * between calls.
     */
    suspend fun belongOverview(storeId: String): BelongOverviewData {
        val gatewayResponse = tagApi.getGatewayOnOff(storeId)
        val gatewayData = execute(gatewayResponse)
        // The label query adds a fixed 1 after storeId, which the gateway and LCD calls do not
        // take.
        val labelResponse = tagApi.getLabelOnOff(storeId, 1)
        val labelData = execute(labelResponse)
        val lcdResponse = tagApi.getLCDOnOff(storeId)
        val lcdData = execute(lcdResponse)
        return BelongOverviewData(
            gatewayData.data,
            labelData.data,
            lcdData.data
        )
    }


}
