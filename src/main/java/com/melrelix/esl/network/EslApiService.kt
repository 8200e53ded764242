/*
 * Declares the Retrofit contract for the app's store, user, label, LCD, template, goods and task
 * endpoints. Each method maps one HTTP request to a `Call` that does nothing until it is run with
 * `execute` or `enqueue`, and each `Call` may run only once unless cloned. Inputs arrive either as
 * query parameters or as a `RequestBody` that the caller has already built, so JSON shaping and
 * encoding happen outside this interface. Replies are parsed into one of the `ResponseResult`
 * wrappers, or returned raw as `ResponseBody` for callers that parse them themselves. Some paths
 * are declared more than once with different wrappers, so the same reply can be deserialized in
 * more than one shape.
 */
package com.melrelix.esl.network

import com.melrelix.esl.network.entity.BrushImageData
import com.melrelix.esl.network.entity.LocalBrushResult
import com.melrelix.esl.network.entity.TemplateData
import com.melrelix.esl.network.response.AddDataResponse
import com.melrelix.esl.network.response.BelongItemData
import com.melrelix.esl.network.response.BelongResponseData
import com.melrelix.esl.network.response.DataItem
import com.melrelix.esl.network.response.DataTagResponseData
import com.melrelix.esl.network.response.DataWrapper
import com.melrelix.esl.network.response.EslLabelListResponse
import com.melrelix.esl.network.response.EslMqttConfigData
import com.melrelix.esl.network.response.FileImage
import com.melrelix.esl.network.response.GetUserInfo
import com.melrelix.esl.network.response.LCDInfoItem
import com.melrelix.esl.network.response.LCDTagBind_request
import com.melrelix.esl.network.response.LCDTemplate
import com.melrelix.esl.network.response.LoginResponseData
import com.melrelix.esl.network.response.MerchantMsg
import com.melrelix.esl.network.response.OnOffLineResponseData
import com.melrelix.esl.network.response.RecordDetail
import com.melrelix.esl.network.response.RecordItemData
import com.melrelix.esl.network.response.ResponseResult
import com.melrelix.esl.network.response.ResponseResult2
import com.melrelix.esl.network.response.ResponseResult3
import com.melrelix.esl.network.response.ResponseResult4
import com.melrelix.esl.network.response.TagInfoItem
import com.melrelix.esl.network.response.TagLightUpResponseData
import com.melrelix.esl.network.response.TagLightUpResponseDataItem
import com.melrelix.esl.network.response.TaskDetailItemData
import com.melrelix.esl.network.response.TaskItemData
import com.melrelix.esl.network.response.TemplateGetData
import com.melrelix.esl.network.response.TemplateResponseData
import com.melrelix.esl.network.response.TemplateResponseData2
import com.melrelix.esl.network.response.fastLoginResponseData
import com.melrelix.esl.template.bean.DoorTagInfoItem
import com.melrelix.esl.template.bean.DoorTagInfoItem2
import com.melrelix.esl.template.bean.TemplateDetailBean
import com.melrelix.esl.template.entity.ScreenData

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Retrofit builds a proxy for this interface. Paths that start with a slash resolve from the host
 * root of the base URL, and paths without one resolve relative to the base URL's own path. Both
 * forms appear below, so changing the base URL's path affects them differently.
 */
interface EslApiService {

    @POST
    fun postToUrl(
        @Url url: String,
        @Body body: RequestBody
    ): Call<ResponseResult<Any>>

    @GET("/apis/getLanauage")
    fun getLanguage(): Call<ResponseResult<Any>>

    /**
     * The language code is sent only as the `lang` query value. The reply stays untyped as `Any`,
     * so callers must inspect its fields themselves.
     */
    @GET("/apis/changeLanauage")
    fun changeLanguage(@Query("lang") lang: String): Call<ResponseResult<Any>>

    /**
     * The body is built and serialized by the caller. Only the reply shape is fixed here, as
     * `LoginResponseData` inside `ResponseResult`.
     */
    @POST("/apis/esl/app/user/login")
    fun login(@Body body: RequestBody): Call<ResponseResult<LoginResponseData>>

    @POST("/apis/action/fastLogin")
    fun fastLogin(@Body body: RequestBody): Call<ResponseResult<fastLoginResponseData>>

    /**
     * The registration code endpoints are separate from the reset-password ones at 87 and 90. A
     * code obtained here is not the one requested by the reset flow before `resetPassword`.
     */
    @GET("/apis/user/getPhoneVerifyCode")
    fun getPhoneVerifyCode(@Query("mobile") mobile: String): Call<ResponseResult<Any>>

    @GET("/apis/user/getEmailVerifyCode")
    fun getEmailVerifyCode(@Query("email") email: String): Call<ResponseResult<Any>>

    @POST("/apis/user/registerByPhoneOrEmail")
    fun registerUser(@Body body: RequestBody): Call<ResponseResult<Any>>

    @GET("/apis/user/getPhoneVerifyCodeByResetPwd")
    fun getResetPwdPhoneCode(@Query("mobile") mobile: String): Call<ResponseResult<Any>>

    @GET("/apis/user/getEmailVerifyCodeByResetPwd")
    fun getResetPwdEmailCode(@Query("email") email: String): Call<ResponseResult<Any>>

    @POST("/apis/user/resetPwd")
    fun resetPassword(@Body body: RequestBody): Call<ResponseResult<Any>>

    @GET("/apis/user/getIdentifyingCode")
    fun getIdentifyingCode(@Query("mobile") mobile: String): Call<ResponseResult<Any>>

    @GET("/apis/user/getBindCode")
    fun getBindCode(@Query("mobile") mobile: String): Call<ResponseResult<Any>>

    @POST("/apis/user/bindMobile")
    fun bindMobile(@Body body: RequestBody): Call<ResponseResult<Any>>

    /**
     * This is a POST carrying only a query parameter, so Retrofit sends an empty request body.
     */
    @POST("/apis/user/logout")
    fun logout(@Query("userId") userId: String): Call<ResponseResult<Any>>

    /**
     * Both identifiers go in the query string rather than a body, even though the method is POST.
     */
    @POST("/apis/esl/app/lcd/lcdUnBind")
    fun unbindLcd(
        @Query("lcdMac") lcdMac: String,
        @Query("storeId") storeId: String
    ): Call<ResponseResult<Any>>

    @POST("/apis/user/modifyPassword")
    fun modifyPassword(@Body body: RequestBody): Call<ResponseResult<Any>>

    /**
     * This path has no leading slash, so it is appended to the base URL's path instead of
     * replacing it.
     */
    @GET("apis/esl/app/user/getUserMsg")
    fun getUserInfo(): Call<ResponseResult<GetUserInfo>>

    @POST("/apis/user/queryOperator")
    fun getMerchantMsg(): Call<ResponseResult<MerchantMsg>>

    @POST("apis/esl/label/updateRemark")
    fun updateLabelRemark(@Body body: RequestBody): Call<ResponseResult<String>>

    /**
     * These two bind methods share a signature and differ only by the `app` path segment. Picking
     * one or the other selects a different server endpoint.
     */
    @POST("apis/esl/label/app/bindMultiData")
    fun bindMultiData(@Body body: RequestBody): Call<ResponseResult<String>>

    @POST("apis/esl/label/bindMultiData")
    fun labelBindMultiData(@Body body: RequestBody): Call<ResponseResult<String>>

    /**
     * The reply comes back as a raw `ResponseBody`. The caller must read and close it, because an
     * unclosed body holds the underlying connection.
     */
    @POST("/apis/esl/scene/findDongTaiZiDuan")
    fun findDynamicFields(): Call<ResponseBody>

    @GET("/apis/role/getFieldPermissionByStoreId")
    fun getFieldPermissions(@Query("storeId") storeId: String): Call<ResponseBody>

    @GET("/apis/esl/stores/check")
    fun checkStoreNumber(@Query("number") number: String): Call<ResponseResult<Any>>

    @GET("/apis/esl/stores/check/name")
    fun checkStoreName(
        @Query("name") name: String,
        @Query("storeId") storeId: Int
    ): Call<ResponseResult<Any>>

    @GET("/apis/esl/store/getStore")
    fun getStore(@Query("storeId") storeId: String): Call<ResponseResult<Any>>

    @POST("/apis/esl/store/add")
    fun addStore(@Body body: RequestBody): Call<ResponseResult<Any>>

    @PUT("/apis/esl/store/update")
    fun updateStore(@Body body: RequestBody): Call<ResponseResult<Any>>

    @GET("/apis/esl/store/openOrClose")
    fun openOrCloseStore(
        @Query("storeId") storeId: String,
        @Query("active") active: Int
    ): Call<ResponseResult<Any>>

    /**
     * With `encoded = true`, `condition` is inserted into the URL verbatim. The caller must
     * percent-encode it first, or characters such as `&` or `=` would split it into separate query
     * parameters.
     */
    @GET("/apis/esl/store/list")
    fun listStores(
        @Query("active") active: Int,
        @Query(value = "condition", encoded = true) condition: String
    ): Call<ResponseResult<List<BelongItemData>>>

    @GET("apis/esl/gateway/list")
    fun listGateways(@Query("storeId") storeId: String): Call<ResponseBody>

    /**
     * Same query shape as `deleteBind` at 186. The two differ only by the `/app/` segment in the
     * path, which selects which server endpoint is hit.
     */
    @POST("/apis/esl/app/label/deleteBind")
    fun deleteLabelBind(
        @Query("mac") mac: String,
        @Query("storeId") storeId: String
    ): Call<ResponseResult<Any>>

    /**
     * The reply's data is read as a flat string-to-string map. Any nested objects in it would fail
     * to deserialize into this type.
     */
    @POST("/apis/esl/label/batchAdd")
    fun batchAddLabels(@Body body: RequestBody): Call<ResponseResult<Map<String, String>>>

    @GET("/apis/esl/app/label/isLegalLabel")
    fun isLegalLabel(
        @Query("mac") mac: String,
        @Query("storeId") storeId: String
    ): Call<ResponseResult<TagInfoItem>>

    @POST("/apis/esl/label/deleteBind")
    fun deleteBind(
        @Query("mac") mac: String,
        @Query("storeId") storeId: String
    ): Call<ResponseResult<Any>>

    @GET("/apis/esl/label/findByMac")
    fun findByMac(@Query("mac") mac: String): Call<ResponseResult<TagInfoItem>>

    @GET("/apis/merchant/queryDeviceByMac")
    fun queryDeviceByMac(@Query("mac") mac: String): Call<ResponseResult<TagInfoItem>>

    @GET("/apis/esl/lcd/onOffline")
    fun getLCDOnOff(@Query("storeId") storeId: String): Call<ResponseResult<OnOffLineResponseData>>

    @GET("/apis/esl/gateway/onOffline")
    fun getGatewayOnOff(@Query("storeId") storeId: String): Call<ResponseResult<OnOffLineResponseData>>

    @GET("/apis/esl/label/onOffline")
    fun getLabelOnOff(
        @Query("storeId") storeId: String,
        @Query("type") type: Int
    ): Call<ResponseResult<OnOffLineResponseData>>

    /**
     * This method, `listTagPage` and `listTagPage2` all hit `cascadQuery`. Here every filter is
     * required and the whole reply is parsed as `EslLabelListResponse` rather than a
     * `ResponseResult` wrapper.
     */
    @GET("/apis/esl/label/cascadQuery")
    fun cascadQueryPage(
        @Query("type") type: Int,
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("storeId") storeId: String,
        @Query("fuzzy") fuzzy: String,
        @Query("screenInfo") screenInfo: String,
        @Query("eqstatus") eqstatus: String,
        @Query("firmwareType") firmwareType: String,
        @Query("grouping") grouping: String
    ): Call<EslLabelListResponse>

    /**
     * Omitted arguments are filled in by Kotlin at the call site, before Retrofit sees them, so
     * the query always carries all seven keys. The parameter order differs from `cascadQueryPage`,
     * which makes named arguments the clearer choice. `eqstatus` is sent unencoded.
     */
    @GET("/apis/esl/label/cascadQuery")
    fun listTagPage(
        @Query("page") pageIndex: Int,
        @Query("size") pageSize: Int,
        @Query("storeId") storeId: String,
        @Query("fuzzy") fuzzy: String = "",
        @Query("type") type: Int = 1,
        @Query("screenInfo") screenInfo: String = "",
        @Query(value = "eqstatus", encoded = true) eqstatus: String = ""
    ): Call<ResponseResult<TagInfoItem>>

    /**
     * The query is identical to `listTagPage`, but the reply is read with `ResponseResult2`.
     * Callers choose between the two by the wrapper shape they expect.
     */
    @GET("/apis/esl/label/cascadQuery")
    fun listTagPage2(
        @Query("page") pageIndex: Int,
        @Query("size") pageSize: Int,
        @Query("storeId") storeId: String,
        @Query("fuzzy") fuzzy: String = "",
        @Query("type") type: Int = 1,
        @Query("screenInfo") screenInfo: String = "",
        @Query(value = "eqstatus", encoded = true) eqstatus: String = ""
    ): Call<ResponseResult2<TagInfoItem>>

    @GET("/apis/esl/label/listByStoreIdPage")
    fun listLabelsByStoreIdPage(
        @Query("type") type: Int,
        @Query("page") page: Int,
        @Query("size") size: Int,
        @Query("storeId") storeId: String,
        @Query("fuzzy") fuzzy: String
    ): Call<EslLabelListResponse>

    /**
     * The data is unwrapped twice: a `DataWrapper` holding a map from string keys to `DataItem`.
     */
    @POST("/apis/esl/label/batchCutPage")
    fun batchCutPage(@Body body: RequestBody): Call<ResponseResult<DataWrapper<Map<String, DataItem>>>>

    /**
     * `saveLabel` and `addLabel` post to the same path. `saveLabel` ignores the reply's shape,
     * while `addLabel` parses it as a list of strings, so that call fails to convert if the server
     * returns anything else.
     */
    @POST("/apis/esl/label/add")
    fun saveLabel(@Body body: RequestBody): Call<ResponseResult<Any>>

    @POST("/apis/esl/label/add")
    fun addLabel(@Body body: RequestBody): Call<ResponseResult<List<String>>>

    @POST("/apis/esl/label/LabelTemplateBinding")
    fun labelTemplateBinding(@Body body: RequestBody): Call<ResponseResult<Any>>

    @GET("/apis/esl/label/getBindingLabel")
    fun getBindingLabel(
        @Query("goodsId") goodsId: String,
        @Query("storeId") storeId: String
    ): Call<ResponseResult<DataTagResponseData>>

    @POST("apis/esl/label/bind")
    fun bindLabel(@Body body: RequestBody): Call<ResponseResult<Any>>

    /**
     * Only this path starts with `apis/V3` and has no leading slash, so it resolves relative to
     * the base URL. The reply is raw and must be closed by the caller.
     */
    @GET("apis/V3/app/label/query")
    fun queryLabelV3(
        @Query("mac") mac: String,
        @Query("storeId") storeId: String, @Query("screenInfo") screenInfo: String
    ): Call<ResponseBody>

    @POST("/apis/esl/app/v1/label/queryLabel")
    fun queryLabelV1(@Body body: RequestBody): Call<ResponseResult2<DoorTagInfoItem>>

    /**
     * `storeId` travels in the query while the items to delete travel in the caller's body, so
     * both must be supplied.
     */
    @POST("/apis/esl/label/batchDelete")
    fun batchDelete(@Query("storeId") storeId: String, @Body body: RequestBody): Call<ResponseResult<Any>>

    @POST("/apis/esl/label/batchLed")
    fun batchLed(@Body body: RequestBody): Call<ResponseResult<TagLightUpResponseData>>

    /**
     * The parameter named `mac` is sent under the query key `lcdMac`.
     */
    @GET("/apis/esl/app/lcd/getActivekey")
    fun getActiveKey(@Query("lcdMac") mac: String): Call<ResponseResult<String>>

    /**
     * The reply is read with `ResponseResult4`, unlike the neighbouring LCD calls.
     */
    @POST("apis/esl/app/lcd/queryBind")
    fun queryLcdBind(
        @Query("lcdMac") lcdMac: String,
        @Query("storeId") storeId: String
    ): Call<ResponseResult4<LCDTagBind_request>>

    /**
     * The deletion is issued as a GET, with both identifiers in the query string.
     */
    @GET("/apis/esl/lcd/delete")
    fun deleteLCD(@Query("id") id: String, @Query("storeId") storeId: String): Call<ResponseResult<Any>>

    @POST("/apis/esl/app/lcd/template/pagingQuery")
    fun lcdTemplatePagingQuery(@Body body: RequestBody): Call<ResponseResult2<LCDTemplate>>

    @POST("/apis/esl/batchTask/updateTaskStatus")
    fun updateTaskStatus(@Body body: RequestBody): Call<ResponseResult<Any>>

    @POST("/apis/esl/batchTask/queryList")
    fun queryBatchTaskList(@Body body: RequestBody): Call<ResponseResult<TaskItemData>>

    @POST("/apis/esl/batchTask/detailsInquiry")
    fun batchTaskDetailsInquiry(
        @Query("opcode") opcode: String,
        @Query("storeId") storeId: String
    ): Call<ResponseResult<List<TaskDetailItemData>>>

    /**
     * Multipart upload in which `storeId` is a named part. The file part has no name in the
     * annotation because a `MultipartBody.Part` carries its own `Content-Disposition` header,
     * which the caller must set.
     */
    @POST("/apis/esl/batchTask/bindingImport")
    @Multipart
    fun bindingImport(
        @Part("storeId") storeId: RequestBody,
        @Part file: MultipartBody.Part,
    ): Call<ResponseResult<Any>>

    @POST("/apis/esl/batchTask/bindingImport")
    fun bindingImportAsync(@Body body: RequestBody): Call<ResponseResult<Any>>

    /**
     * `storeId` must be wrapped in a `RequestBody` by the caller, because multipart parts are sent
     * as bodies rather than as query values.
     */
    @Multipart
    @POST("/apis/esl/excel/goods/asyImport")
    fun excelGoodsAsyImport(
        @Part("storeId") storeId: RequestBody,
        @Part file: MultipartBody.Part
    ): Call<ResponseResult<Any>>

    /**
     * The path already fixes `type=2` in the query string. The nullable `type` part is left out by
     * Retrofit when null, and when non-null it is sent as a form part in addition to the query
     * value.
     */
    @Multipart
    @POST("/apis/esl/file/imageUpload?type=2")
    fun uploadImage(
        @Part("type") type: RequestBody?,
        @Part file: MultipartBody.Part
    ): Call<ResponseResult<FileImage>>

    @POST("/apis/esl/label/warningLightLabel/queryBound")
    fun queryWarningLightLabel(@Body body: RequestBody): Call<ResponseResult<List<String>>>

    /**
     * The reply maps each string key to a `TagLightUpResponseDataItem`.
     */
    @POST("/apis/esl/label/warningLightLabel/save")
    fun saveWarningLightLabel(@Body body: RequestBody): Call<ResponseResult<Map<String, TagLightUpResponseDataItem>>>

    @POST("/apis/esl/label/warningLightLabel/delete")
    fun deleteWarningLightLabel(
        @Query("storeId") storeId: String,
        @Query("labelMac") labelMac: String
    ): Call<ResponseResult<Any>>

    /**
     * `lcdAdd` and `lcdMultiAdd` return the same list-of-strings shape and differ only in
     * endpoint.
     */
    @POST("/apis/esl/lcd/add")
    fun lcdAdd(@Body body: RequestBody): Call<ResponseResult<List<String>>>

    @POST("/apis/esl/lcd/multiAdd")
    fun lcdMultiAdd(@Body body: RequestBody): Call<ResponseResult<List<String>>>

    /**
     * This is the paged form of `listStores`. Its `condition` is also sent unencoded, so the same
     * pre-encoding rule applies.
     */
    @GET("/apis/esl/store/listPage")
    fun getStoreList(
        @Query("page") pageIndex: Int,
        @Query("size") pageSize: Int,
        @Query("active") active: Int,
        @Query(value = "condition", encoded = true) condition: String
    ): Call<ResponseResult<BelongResponseData>>

    @POST("apis/esl/app/lcd/multiDataBind")
    fun multiDataBind(@Body body: RequestBody): Call<ResponseResult<String>>

    @POST("apis/esl/app/lcd/bind")
    fun appLcdBind(@Body body: RequestBody): Call<ResponseResult<String>>

    @POST("apis/esl/lcd/pagingQuery")
    fun lcdPagingQuery(@Body body: RequestBody): Call<ResponseResult2<LCDInfoItem>>

    /**
     * A POST whose inputs all sit in the query string, so the body sent is empty. The raw reply
     * must be closed after reading.
     */
    @POST("/apis/template/getTemplateByScreenIDAndType")
    fun getTemplateByScreenIdAndType(
        @Query("screenId") screenId: String,
        @Query("storeId") storeId: String,
        @Query("templateType") type: Int
    ): Call<ResponseBody>

    @GET("/apis/esl/label/getTemplateByScreenId")
    fun getLabelTemplateByScreenId(
        @Query("screenId") screenId: String,
        @Query("storeId") storeId: String
    ): Call<ResponseBody>

    /**
     * The preview list uses `DoorTagInfoItem`'s nested bean, while `getPrestoreImageRecord` below
     * uses the bean nested in `DoorTagInfoItem2`. Mixing the two breaks deserialization.
     */
    @GET("/apis/esl/label/preview")
    fun labelPreview(
        @Query("mac") mac: String,
        @Query("storeId") storeId: String
    ): Call<ResponseResult<List<DoorTagInfoItem.TemplateDataPreviewBean>>>

    @GET("/apis/esl/goods/getPrestoreImageRecord")
    fun getPrestoreImageRecord(
        @Query("mac") mac: String,
        @Query("storeId") storeId: String
    ): Call<ResponseResult<List<DoorTagInfoItem2.TemplateDataPreviewBean>>>

    @GET("/apis/esl/template/get")
    fun getTemplate(@Query("uuid") uuid: String): Call<ResponseResult<TemplateGetData>>

    @POST("apis/esl/label/multiScreenBinding")
    fun multiScreenBinding(@Body body: RequestBody): Call<ResponseResult<String>>

    @GET("/apis/esl/label/delete")
    fun labelDelete(
        @Query("id") id: String,
        @Query("storeId") storeId: String
    ): Call<ResponseResult<Any>>

    @POST("apis/esl/label/update")
    fun labelUpdate(@Body body: RequestBody): Call<ResponseResult<String>>

    /**
     * `period`, `interval` and `brightness` take their default strings unless the caller overrides
     * them. All values go out as query text exactly as given, with no range checks here.
     */
    @GET("/apis/esl/label/led")
    fun tagLight(
        @Query("storeId") storeId: String,
        @Query("mac") mac: String,
        @Query("color") color: String,
        @Query("total") total: String,
        @Query("period") period: String = "100",
        @Query("interval") interval: String = "900",
        @Query("brightness") brightness: String = "100"
    ): Call<ResponseResult<Any>>

    /**
     * The goods-level light request posts a body and returns the same `TagLightUpResponseData`
     * shape as `batchLed`.
     */
    @POST("/apis/esl/goods/led")
    fun goodsLed(@Body body: RequestBody): Call<ResponseResult<TagLightUpResponseData>>

    /**
     * This method and `listTemplatePageByScreenId2_old` share one path and query. They differ only
     * in whether the reply is parsed as `TemplateResponseData` or `TemplateResponseData2`.
     * `searchField` must be pre-encoded.
     */
    @GET("/apis/esl/app/template/getTemplateByScreenId")
    fun listTemplatePageByScreenId(
        @Query("screenId") screenId: String,
        @Query("page") pageIndex: Int,
        @Query("size") pageSize: Int,
        @Query("storeId") storeId: String,
        @Query(value = "searchField", encoded = true) searchField: String,
        @Query("templateType") templateType: Int = 0
    ): Call<ResponseResult<TemplateResponseData>>

    @GET("/apis/esl/app/template/getTemplateByScreenId")
    fun listTemplatePageByScreenId2_old(
        @Query("screenId") screenId: String,
        @Query("page") pageIndex: Int,
        @Query("size") pageSize: Int,
        @Query("storeId") storeId: String,
        @Query(value = "searchField", encoded = true) searchField: String,
        @Query("templateType") templateType: Int = 0
    ): Call<ResponseResult<TemplateResponseData2>>

    /**
     * This v2 path has no default for `templateType`, so every caller must pass it explicitly.
     */
    @GET("/apis/esl/app/template/v2/getTemplateByScreenId")
    fun listTemplatePageByScreenIdV2(
        @Query("screenId") screenId: String,
        @Query("page") pageIndex: Int,
        @Query("size") pageSize: Int,
        @Query("storeId") storeId: String,
        @Query(value = "searchField", encoded = true) searchField: String,
        @Query("templateType") templateType: Int
    ): Call<ResponseResult<TemplateResponseData2>>

    /**
     * The reply is parsed with the `ResponseResult3` wrapper, which differs from the other
     * template calls.
     */
    @POST("/apis/esl/app/template/findAll")
    fun findAllTemplates(@Body body: RequestBody): Call<ResponseResult3<TemplateDetailBean>>

    /**
     * The template data is fetched by `demoId`, unlike `getTemplate` at 401, which takes a `uuid`.
     */
    @GET("/apis/esl/app/v1/template/getTemplateData")
    fun getTemplateData(@Query("demoId") demoId: String): Call<ResponseResult<TemplateData>>

    @GET("/apis/esl/goods/singleQuery")
    fun singleQuery(
        @Query("id") id: String,
        @Query("storeId") storeId: String
    ): Call<ResponseResult<Any>>

    @GET("/apis/esl/label/isDoubleSide")
    fun isLabelDoubleSide(
        @Query("mac") mac: String,
        @Query("storeId") storeId: String
    ): Call<ResponseResult<String>>

    /**
     * `appGoodsQueryLabel` and `queryLabelForGoods2` post the same query to the same path. The
     * first parses the reply with `ResponseResult2`, the second with `ResponseResult`.
     */
    @POST("/apis/esl/app/goods/queryLabel")
    fun appGoodsQueryLabel(
        @Query("page") pageIndex: Int, @Query("size") pageSize: Int,
        @Query("storeId") storeId: String, @Query("fuzzy") fuzzy: String
    ): Call<ResponseResult2<DoorTagInfoItem>>

    @POST("/apis/esl/goods/update")
    fun updateGoods(@Body body: RequestBody): Call<ResponseResult<Any>>

    /**
     * This is an HTTP DELETE that carries its identifiers only in the query, with no body.
     */
    @DELETE("/apis/esl/goods/delete")
    fun deleteGoods(
        @Query("id") id: String,
        @Query("storeId") storeId: String
    ): Call<ResponseResult<Any>>

    /**
     * Separate store-update paths exist with and without the `/app/` segment. Each caller has to
     * target the one its server handles.
     */
    @POST("/apis/esl/goods/updateToStore")
    fun updateGoodsToStore(@Body body: RequestBody): Call<ResponseResult<Any>>

    @POST("/apis/esl/app/goods/updateToStore")
    fun appUpdateGoodsToStore(@Body body: RequestBody): Call<ResponseResult<Any>>

    @POST("/apis/esl/goods/addToStore")
    fun addGoodsToStore(@Body body: RequestBody): Call<ResponseResult<List<AddDataResponse>>>

    /**
     * The goods list comes back raw and must be closed. `fuzzy` is sent unencoded, so spaces or
     * reserved characters must be encoded by the caller.
     */
    @GET("/apis/esl/goods/getByStoreId")
    fun getGoodsByStoreId(
        @Query("page") pageIndex: Int, @Query("size") pageSize: Int,
        @Query("storeId") storeId: String, @Query(value = "fuzzy", encoded = true) fuzzy: String
    ): Call<ResponseBody>

    /**
     * A POST whose paging and filter values sit in the query string, so the body is empty. As with
     * `getGoodsByStoreId`, `fuzzy` must arrive pre-encoded.
     */
    @POST("/apis/esl/app/goods/queryBrushData")
    fun queryBrushData(
        @Query("page") pageIndex: Int, @Query("size") pageSize: Int,
        @Query("storeId") storeId: String, @Query(value = "fuzzy", encoded = true) fuzzy: String
    ): Call<ResponseBody>

    @GET("/apis/esl/app/goods/getUpdateLogDetail")
    fun getUpdateLogDetail(@Query("id") id: String): Call<ResponseResult<List<RecordDetail>>>

    @POST("/apis/esl/app/goods/queryLabel")
    fun queryLabelForGoods2(
        @Query("page") pageIndex: Int, @Query("size") pageSize: Int,
        @Query("storeId") storeId: String, @Query("fuzzy") fuzzy: String
    ): Call<ResponseResult<DoorTagInfoItem>>

    /**
     * The Kotlin parameter `condition` is sent under the query key `searchField`, unencoded. The
     * time bounds are passed as strings exactly as the caller formats them.
     */
    @GET("/apis/esl/app/goods/getUpdateLogsList")
    fun getUpdateLogsList(
        @Query("fromTime") fromTime: String,
        @Query("toTime") toTime: String,
        @Query("page") pageIndex: Int,
        @Query("size") pageSize: Int,
        @Query("storeId") storeId: String,
        @Query(value = "searchField", encoded = true) condition: String
    ): Call<ResponseResult<RecordItemData>>

    /**
     * `getFactoryImage` and `multipleScreensBrush` both yield `BrushImageData` but in different
     * wrappers, `ResponseResult` and `ResponseResult4`, so their results must be unwrapped
     * differently.
     */
    @POST("/apis/V1/app/goods/getFactoryImage")
    fun getFactoryImage(@Body body: RequestBody): Call<ResponseResult<BrushImageData>>

    @POST("/apis/V3/app/local/multipleScreensBrush")
    fun multipleScreensBrush(@Body body: RequestBody): Call<ResponseResult4<BrushImageData>>

    /**
     * A single local brush returns a `LocalBrushResult` inside the standard wrapper.
     */
    @POST("/apis/V3/app/local/brush")
    fun localBrush(@Body body: RequestBody): Call<ResponseResult<LocalBrushResult>>

    @POST("/apis/esl/label/screenInfo/queryAll")
    fun queryAllScreenInfo(): Call<ResponseResult<List<ScreenData>>>

    /**
     * The MQTT settings are looked up by label MAC plus an integer `type`. `getMqttStatus` below
     * needs only the MAC and returns a boolean.
     */
    @GET("/apis/esl/app/v1/label/getMqttConfig")
    fun getMqttConfig(
        @Query("mac") mac: String,
        @Query("type") type: Int
    ): Call<ResponseResult<EslMqttConfigData>>

    @GET("/apis/esl/app/v1/label/getMqttStatus")
    fun getMqttStatus(@Query("mac") mac: String): Call<ResponseResult<Boolean>>

    @POST("apis/esl/label/app/multiScreenBinding")
    fun appMultiScreenBinding(@Body body: RequestBody): Call<ResponseResult<String>>

    /**
     * The server version arrives as a plain string inside `ResponseResult`.
     */
    @GET("/apis/esl/dictionary/getServerVersion")
    fun getServerVersion(): Call<ResponseResult<String>>

    /**
     * The path has no leading slash, so it resolves relative to the base URL. The raw body must be
     * closed after parsing.
     */
    @GET("apis/esl/label/query")
    fun labelQueryByQr(@Query("mac") mac: String, @Query("storeId") storeId: String): Call<ResponseBody>

    /**
     * The Wi-Fi settings are carried entirely in the caller's body, and the reply is left untyped.
     */
    @POST("/apis/esl/app/v1/label/sendWifi")
    fun sendWifi(@Body body: RequestBody): Call<ResponseResult<Any>>

    /**
     * Takes the same parameters and returns the same `TemplateResponseData2` wrapper as
     * `listTemplatePageByScreenIdV2`, but targets the `filterQuery` endpoint. `searchField` must
     * be pre-encoded and `templateType` is required.
     */
    @GET("/apis/esl/app/template/v2/filterQuery")
    fun filterQuery(
        @Query("screenId") screenId: String,
        @Query("page") pageIndex: Int,
        @Query("size") pageSize: Int,
        @Query("storeId") storeId: String,
        @Query(value = "searchField", encoded = true) searchField: String,
        @Query("templateType") templateType: Int
    ): Call<ResponseResult<TemplateResponseData2>>
}
