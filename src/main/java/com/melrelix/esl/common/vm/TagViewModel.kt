/*
 * Exposes tag, template and binding operations to the UI by forwarding each call to TagRepo and
 * turning the replies into ResponseMsgBean results, paging flows or callbacks. The longer methods
 * are cold flows that run a fixed chain of requests (dynamic fields, then the tag's bindings, then
 * sometimes its template) and stop when a required step fails, after emitting that step's code
 * with a retry message. On success they hand the data to the nextAction callback instead of
 * emitting, so a collector often receives no value at all, and nothing runs until the flow is
 * collected. Dynamic field definitions are also kept in the shared ConstantData.fieldDataList,
 * which getDynamicFieldByTemplate or updateFieldDataList must fill before getFieldDataList is
 * called. Pager flows are cached in viewModelScope, so collectors share loaded pages until the
 * ViewModel is cleared.
 */
package com.melrelix.esl.common.vm

import android.text.TextUtils
import androidx.collection.ArrayMap
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.melrelix.common.base.BaseApplication
import com.melrelix.common.bean.ResponseMsgBean
import com.melrelix.common.util.CharUtil
import com.melrelix.common.util.Loggg
import com.melrelix.common.util.TagMutableLiveData
import com.melrelix.common.util.eLog
import com.melrelix.common.util.iLog
import com.melrelix.esl.common.ConstantData
import com.melrelix.esl.common.tag.R
import com.melrelix.esl.common.base.BaseTagViewModel
import com.melrelix.esl.common.util.DynamicFields
import com.melrelix.esl.common.util.PublicRequest
import com.melrelix.esl.network.entity.BrushDataTemplate
import com.melrelix.esl.network.entity.DemoIdMap
import com.melrelix.esl.network.response.BaseListResponse
import com.melrelix.esl.network.response.DataItemData
import com.melrelix.esl.network.response.DataItemType
import com.melrelix.esl.network.response.FieldItem
import com.melrelix.esl.network.entity.BrushImageData
import com.melrelix.esl.template.bean.DoorTagInfoItem
import com.melrelix.esl.template.bean.DoorTagInfoItem2
import com.melrelix.esl.template.bean.TemplateDetailBean
import com.melrelix.esl.network.response.FieldItemShow
import com.melrelix.esl.network.response.QueryTagBind
import com.melrelix.esl.network.response.ResponseResult
import com.melrelix.esl.network.response.TagInfoItem
import com.melrelix.esl.network.response.TemplateGetData
import com.melrelix.esl.service_tag.TagRepo
import com.melrelix.esl.template.TemplateUtil
import com.melrelix.esl.template.entity.ScreenData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Every data request here goes through repo, either directly or through
 * PublicRequest.getDynamicField(repo); the repo instance comes from initialTagRepo below.
 */
class TagViewModel : BaseTagViewModel<TagRepo>() {
    /**
     * Log tag passed to the iLog calls in this class.
     */
    private val TAG = "TagViewModel"
    /**
     * Holds the last query string given to listTagPagers.
     */
    private var currentQueryValue: String = ""

    /**
     * Called by the base class to create repo, handing it the message live data so the repo is
     * built around the same message channel the base class owns.
     */
    override fun initialTagRepo(msgLiveData: TagMutableLiveData<ResponseMsgBean>): TagRepo {
        return TagRepo(msgLiveData)
    }

    /**
     * Plain delegation; the repo call's result is returned unchanged.
     */
    suspend fun batchCutPage(imageRegion: Int,mac: String) = repo.batchCutPage(imageRegion,mac)

    /**
     * A null query reaches the repo as an empty string; the page index is passed through as given.
     */
    suspend fun listTagPage2(pageIndex: Int, queryString: String?) = repo.listTagPage2(pageIndex, queryString.orEmpty())

    /**
     * Same null-to-empty handling as listTagPage2, against the repo's DoorlistTagPage_NEW request.
     */
    suspend fun DoorlistTagPage_NEW(pageIndex: Int, queryString: String?) = repo.DoorlistTagPage_NEW(pageIndex, queryString.orEmpty())

    // 每页数量使用仓库的默认值
    suspend fun DoorlistTagPageNoDemoData(pageIndex: Int, queryString: String?) = repo.DoorlistTagPageNoDemoData(pageIndex, query = queryString.orEmpty())


    /**
     * Each call builds a new pager from the repo; cachedIn(viewModelScope) keeps its loaded pages
     * for later collectors until the ViewModel is cleared.
     */
    fun listTagPagers(queryString: String): Flow<PagingData<TagInfoItem>> {
        this.currentQueryValue = queryString
        return repo.listTagPager(queryString).cachedIn(viewModelScope)
    }

    /**
     * 获取当前门店下的模板列表
     */
    suspend fun listTemplatePage(pageIndex: Int, query: String?):BaseListResponse<TemplateDetailBean> {
        // The store comes from the global BaseApplication.storeId rather than a parameter, so the
        // result follows whichever store is current when the call runs.
        return repo.listTemplatePage(pageIndex,query.orEmpty(),BaseApplication.storeId)
    }

    /**
     * Passes the query through CharUtil.string2Html before it goes to repo.getTaglist.
     */
    suspend fun getTagList(page: Int, size: Int, query: String?): ResponseResult<TagInfoItem> {
        // A null query is searched as an empty one.
        return repo.getTaglist(page, size, CharUtil.string2Html(query.orEmpty()))
    }

    /**
     * Unlike the DoorlistTagPageNoDemoData wrapper above, which leaves the page size to the repo
     * default, this one sends an explicit size.
     */
    suspend fun getUnBindTagList_new(page: Int, size: Int, query: String?):BaseListResponse<DoorTagInfoItem> {
        return repo.DoorlistTagPageNoDemoData(page, size, query.orEmpty())
    }

    /**
     * Makes the same request as getTagList with the same arguments, so both return the same kind
     * of result for the same input.
     */
    suspend fun getUnBindTagList(page: Int, size: Int, query: String?): ResponseResult<TagInfoItem> {
        return repo.getTaglist(page, size, CharUtil.string2Html(query.orEmpty()))
    }
    /**
     * Plain delegation to the repo's template data request for the given demoId.
     */
    suspend fun getTemplateData(demoId: String) = repo.getTemplateData(demoId)

    /**
     * Runs two requests in order: dynamic fields, then the binding query for mac. Either failure
     * emits its code and ends the flow; success emits nothing and calls nextAction with the first
     * bound item (or null) and the field list.
     */
    suspend fun requestForUnbind(mac: String, nextAction: (Any?, List<Any>?) -> Unit): Flow<ResponseMsgBean> =
        flow {
            //获取动态字段信息
            val dynamicFieldRes = PublicRequest.getDynamicField(repo)
            // If the field request fails, the flow emits and returns here, so the binding query is
            // never sent.
            val fields =
                if (dynamicFieldRes.code == ResponseMsgBean.REQUEST_SUCCEED_200) dynamicFieldRes.items else {
                    iLog(
                        TAG,
                        "handleDataWithTag 动态字段获取失败！ ${dynamicFieldRes.code}"
                    )
                    emit(
                        ResponseMsgBean(
                            dynamicFieldRes.code, getString(R.string.retry_get_data_please)
                        )
                    )
                    return@flow
                }
            //请求绑定数据
            val result = repo.queryTagBind(mac)
            // Any non-200 code counts as failure; a 200 reply with null or empty items is not an
            // error and is handled by the final step.
            val data = if (result.code == ResponseMsgBean.REQUEST_SUCCEED_200) {
                result.items
            } else {
                iLog(
                    TAG,
                    "handleDataWithTag 查询绑定数据失败！ ${result.code}"
                )
                emit(
                    ResponseMsgBean(
                        result.code, getString(R.string.retry_get_data_please)
                    )
                )
                return@flow
            }

            //最终处理
            if (!data.isNullOrEmpty()) {
                // Only the first bound item is passed on, and only when its goods is non-null; for
                // example items [A with goods = null, B] gives nextAction(null, fields), and B is
                // never looked at.
                if ((data[0] as QueryTagBind).goods != null) nextAction.invoke(data[0], fields)
                else {
                    iLog(TAG, "requestForUnbind 查询到的数据（商品）为空")
                    nextAction.invoke(null, fields)
                }
            } else {
                iLog(TAG, "requestForUnbind 查询到的数据（商品）为空")
                nextAction.invoke(null, fields)
            }
        }
    /**
     * Same request chain as requestForUnbind; the difference is that on success the whole item
     * list is passed to nextAction, not just the first item.
     */
    suspend fun requestForUnbind2(mac: String, nextAction: (List<QueryTagBind>?, List<FieldItem>?) -> Unit): Flow<ResponseMsgBean> =
        flow {
            //获取动态字段信息
            val dynamicFieldRes = PublicRequest.getDynamicField(repo)
            // A failed field request ends the flow before the binding query, exactly as in
            // requestForUnbind.
            val fields =
                if (dynamicFieldRes.code == ResponseMsgBean.REQUEST_SUCCEED_200) dynamicFieldRes.items else {
                    iLog(
                        TAG,
                        "handleDataWithTag 动态字段获取失败！ ${dynamicFieldRes.code}"
                    )
                    emit(
                        ResponseMsgBean(
                            dynamicFieldRes.code, getString(R.string.retry_get_data_please)
                        )
                    )
                    return@flow
                }
            //请求绑定数据
            val result = repo.queryTagBind(mac)
            // As above, only the 200 code counts as success; empty items fall through to the final
            // step.
            val data = if (result.code == ResponseMsgBean.REQUEST_SUCCEED_200) {
                result.items
            } else {
                iLog(
                    TAG,
                    "handleDataWithTag 查询绑定数据失败！ ${result.code}"
                )
                emit(
                    ResponseMsgBean(
                        result.code, getString(R.string.retry_get_data_please)
                    )
                )
                return@flow
            }

            //最终处理
            if (!data.isNullOrEmpty()) {
                // The check still looks only at the first item's goods, but when it passes all
                // items in result.items are handed over.
                if ((data[0] as QueryTagBind).goods != null) nextAction.invoke(
                    result.items,
                    fields
                )
                else {
                    iLog(TAG, "requestForUnbind 查询到的数据（商品）为空")
                    // Both the no-goods case and the empty-list case give nextAction a null list
                    // with the loaded fields.
                    nextAction.invoke(null, fields)
                }
            } else {
                iLog(TAG, "requestForUnbind 查询到的数据（商品）为空")
                nextAction.invoke(null, fields)
            }
        }

    /**
     * Chains four requests: dynamic fields (required), the double-side check (non-blocking), the
     * binding query (single-side when isSingle), and a template lookup from the first bound item.
     * nextAction gets items, fields and template names; failures of the required steps emit and
     * stop.
     */
    suspend fun handleDataWithTag(isSingle: Boolean=false,mac: String, nextAction: (List<QueryTagBind>?, List<FieldItem>?, ArrayList<DataItemType>?) -> Unit): Flow<ResponseMsgBean> =
        flow {
            //获取动态字段信息
            val dynamicFieldRes = PublicRequest.getDynamicField(repo)
            // Field failure emits and ends the flow before any other request is made.
            val fields =
                if (dynamicFieldRes.code == ResponseMsgBean.REQUEST_SUCCEED_200) dynamicFieldRes.items else {
                    iLog(
                        TAG,
                        "handleDataWithTag 动态字段获取失败！ ${dynamicFieldRes.code}"
                    )
                    emit(
                        ResponseMsgBean(
                            dynamicFieldRes.code, getString(R.string.retry_get_data_please)
                        )
                    )
                    return@flow
                }

            //查询是否为双面标签，失败时只提示，继续后续流程
            val doubleRes = repo.isDoubleSide(mac)
            if(doubleRes.code != ResponseMsgBean.REQUEST_SUCCEED_200) {
                // Uses the server's message when it has one, otherwise the generic retry string.
                val msg = if (TextUtils.isEmpty(doubleRes.msg)) getString(R.string.retry_get_data_please) else doubleRes.msg
                emit(ResponseMsgBean(dynamicFieldRes.code, msg))
            }

            //请求绑定数据
            val result =
                if (isSingle) {
                    // isSingle chooses which binding query runs; both results are handled the same
                    // way below.
                    repo.queryTagBind_singleSide(mac)
                } else {
                    repo.queryTagBind(mac)
                }
            // A non-200 binding reply emits its own code and stops before any template lookup.
            val data = if (result.code == ResponseMsgBean.REQUEST_SUCCEED_200) {
                result.items
            } else {
                iLog(
                    TAG,
                    "handleDataWithTag 查询绑定数据失败！ ${result.code}"
                )
                emit(
                    ResponseMsgBean(
                        result.code, getString(R.string.retry_get_data_please)
                    )
                )
                return@flow
            }
            //根据商品信息查询模板uuid
            val templateUuidRes =
                if (!data.isNullOrEmpty() && (data[0] as QueryTagBind).screenInfo?.screeninfo != null) {
                    //查询绑定商品信息成功，screenInfo 存在
                    val uuid = (data[0] as QueryTagBind).goodsLabel?.demoId
                    // Logs the demoId read from the first item's goodsLabel; it may be null or
                    // empty here.
                    iLog(TAG, "uuid=$uuid")
                    // templateUUID stays null when demoId is null or empty, or when the template
                    // type is not 1; in either case the single-template lookup below runs instead.
                    val templateUUID = if (!TextUtils.isEmpty(uuid)) {
                        // uuid is non-null here because TextUtils.isEmpty returns true for null.
                        // The reply's code is not checked, only the type read from its data.
                        val res = repo.templateGet(uuid!!)
                        //根据uuid查询模板类型，1：多数据
                        val templateType = (res.data as TemplateGetData?)?.templateType
                        // A null data or any other type value skips the multi-value lookup.
                        if (templateType == 1) {
                            iLog(TAG, "查询多数据模板")
                            //多数据
                            val screenInfo = (data[0] as QueryTagBind).screenInfo!!
                            // screenInfo and screeninfo are non-null here because the enclosing
                            // condition required screeninfo != null on this same first item.
                            repo.getTemplateByScreenIDAndType(screenInfo.screeninfo!!)
                        } else null
                    } else null

                    //非多数据模板时，查询单数据模板
                    templateUUID ?: run {
                        // Reached for every bound tag whose template is not type 1, including ones
                        // with no demoId.
                        iLog(TAG, "查询单数据模板")
                        val screenInfo = (data[0] as QueryTagBind).screenInfo!!
                        // The single-template lookup is keyed by the same screeninfo value as the
                        // multi-value lookup above.
                        repo.queryTemplateName(screenInfo.screeninfo!!)
                    }
                } else {
                    //查询到的 screenInfo 为空，只能查到动态字段，查不到模板
                    iLog(TAG, "handleDataWithTag 查询到的屏幕信息为空！这导致无法查询模板")

                    // Without screen info no template can be found, so nextAction gets the items
                    // (or null when there are none), the fields and null names, and the flow ends
                    // without emitting.
                    nextAction.invoke(if (!data.isNullOrEmpty()) data else null, fields, null)
                    return@flow
                }
            // On success nextAction gets all bound items plus the template names by id: the
            // screen's multi-value templates, or the single template's name under the bound id.
            if (templateUuidRes.code == ResponseMsgBean.REQUEST_SUCCEED_200) {
                //最终处理
                val names = when (val names = templateUuidRes.data) {
                    is List<*> -> names.filterIsInstance<TemplateDetailBean>().map { DataItemType(it.demoId ?: "", it.demoName ?: "") }
                    is String -> listOf(DataItemType((data[0] as QueryTagBind).goodsLabel?.demoId ?: "", names))
                    else -> null
                }
                // Worked example: a String reply "Shelf A" with the first item's demoId "d9" gives
                // [DataItemType("d9", "Shelf A")]; a null demoId becomes "". A list keeps only its
                // TemplateDetailBean entries, and any other data type gives null names.
                nextAction.invoke(result.items, fields, names?.let { ArrayList(it) })
            } else {
                // A failed template lookup emits and ends the flow; nextAction is not called, even
                // though fields and bindings were loaded.
                iLog(
                    TAG,
                    "handleDataWithTag 根据ScreenInfo查询模板信息失败！ ${templateUuidRes.code}"
                )
                // The emitted code is templateUuidRes.code.
                emit(
                    ResponseMsgBean(
                        templateUuidRes.code, getString(R.string.retry_get_data_please)
                    )
                )
                return@flow
            }
        }

    /**
     * Follows the same chain as handleDataWithTag, with two differences: the caller supplies
     * screenInfo to the binding query, and there is no double-side check. The template lookup
     * still reads screeninfo from the first returned item, not from this parameter.
     */
    suspend fun handleDataWithTagV3App(isSingle: Boolean=false,mac: String,screenInfo:String, nextAction: (List<QueryTagBind>?, List<FieldItem>?, ArrayList<DataItemType>?) -> Unit): Flow<ResponseMsgBean> =
        flow {
            //获取动态字段信息
            val dynamicFieldRes = PublicRequest.getDynamicField(repo)
            // Field failure emits and ends the flow before the binding query.
            val fields =
                if (dynamicFieldRes.code == ResponseMsgBean.REQUEST_SUCCEED_200) dynamicFieldRes.items else {
                    iLog(
                        TAG,
                        "handleDataWithTag 动态字段获取失败！ ${dynamicFieldRes.code}"
                    )
                    emit(
                        ResponseMsgBean(
                            dynamicFieldRes.code, getString(R.string.retry_get_data_please)
                        )
                    )
                    return@flow
                }

            //请求绑定数据
            val result =
                if (isSingle) {
                    // isSingle chooses the single-side V3App query; both variants send the mac and
                    // screenInfo.
                    repo.queryTagBindV3App_singleSide(mac,screenInfo)
                } else {
                    repo.queryTagBindV3App(mac,screenInfo)
                }
            // Only a 200 reply continues; any other code is emitted and ends the flow.
            val data = if (result.code == ResponseMsgBean.REQUEST_SUCCEED_200) {
                result.items
            } else {
                iLog(
                    TAG,
                    "handleDataWithTag 查询绑定数据失败！ ${result.code}"
                )
                emit(
                    ResponseMsgBean(
                        result.code, getString(R.string.retry_get_data_please)
                    )
                )
                return@flow
            }
            //根据商品信息查询模板uuid
            val templateUuidRes =
                if (!data.isNullOrEmpty() && (data[0] as QueryTagBind).screenInfo?.screeninfo != null) {
                    //查询绑定商品信息成功，screenInfo 存在
                    val uuid = (data[0] as QueryTagBind).goodsLabel?.demoId
                    iLog(TAG, "uuid=$uuid")
                    // As above: an empty demoId or a template type other than 1 leaves
                    // templateUUID null, so the single-template lookup runs.
                    val templateUUID = if (!TextUtils.isEmpty(uuid)) {
                        val res = repo.templateGet(uuid!!)
                        //根据uuid查询模板类型，1：多数据
                        val templateType = (res.data as TemplateGetData?)?.templateType
                        if (templateType == 1) {
                            iLog(TAG, "查询多数据模板")
                            //多数据
                            val screenInfo = (data[0] as QueryTagBind).screenInfo!!
                            // This local screenInfo shadows the parameter of the same name and
                            // comes from the first bound item.
                            repo.getTemplateByScreenIDAndType(screenInfo.screeninfo!!)
                        } else null
                    } else null

                    //非多数据模板时，查询单数据模板
                    templateUUID ?: run {
                        iLog(TAG, "查询单数据模板")
                        val screenInfo = (data[0] as QueryTagBind).screenInfo!!
                        repo.queryTemplateName(screenInfo.screeninfo!!)
                    }
                } else {
                    //查询到的 screenInfo 为空，只能查到动态字段，查不到模板
                    iLog(TAG, "handleDataWithTag 查询到的屏幕信息为空！这导致无法查询模板")

                    // With no screeninfo on the first item, nextAction gets the items or null, the
                    // fields and no names, and nothing is emitted.
                    nextAction.invoke(if (!data.isNullOrEmpty()) data else null, fields, null)
                    return@flow
                }
            if (templateUuidRes.code == ResponseMsgBean.REQUEST_SUCCEED_200) {
                //最终处理
                val names = when (val names = templateUuidRes.data) {
                    is List<*> -> names.filterIsInstance<TemplateDetailBean>().map { DataItemType(it.demoId ?: "", it.demoName ?: "") }
                    is String -> listOf(DataItemType((data[0] as QueryTagBind).goodsLabel?.demoId ?: "", names))
                    else -> null
                }
                // names is built from the lookup reply in the same way as in handleDataWithTag.
                nextAction.invoke(result.items, fields, names?.let { ArrayList(it) })
            } else {
                iLog(
                    TAG,
                    "handleDataWithTag 根据ScreenInfo查询模板信息失败！ ${templateUuidRes.code}"
                )
                // As above, the emitted code is templateUuidRes.code.
                emit(
                    ResponseMsgBean(
                        templateUuidRes.code, getString(R.string.retry_get_data_please)
                    )
                )
                return@flow
            }
        }


    /**
     * Returns the repo's reply as is; callers read templateType from its data.
     */
    suspend fun templateGet(uuid: String): ResponseResult<TemplateGetData> {
        return repo.templateGet(uuid)
    }

    /**
     * Keeps only the code and msg of the repo reply, wrapped in a ResponseMsgBean.
     */
    suspend fun updateDataNoBrush(
          storeId: String,list:ArrayList<DataItemType>
    ): ResponseMsgBean {
        val result =  repo.updateDataNoBrush(
          storeId,
          list
        )
        // The rest of the repo reply is dropped; callers see only success or failure and its
        // message.
        return ResponseMsgBean(result.code, result.msg)
    }

    /**
     * Checks mac before goodsId, so when both are null the result is 201 with the no-tag message.
     * A null gatewayMac is sent as "".
     */
    suspend fun bindMultiData(
        goodsId: List<String>?,
        mac: String?,
        templateIdBean: DemoIdMap?,
        gatewayMac: String? = null
    ): ResponseMsgBean {
        // The repo is not called when mac is null.
        if (mac == null) return ResponseMsgBean(201, getString(R.string.no_select_tag))
        if (goodsId == null) return ResponseMsgBean(202, getString(R.string.no_select_data))
        // An empty goodsId list is not rejected here; only null is.
        val res = repo.bindMultiData(goodsId, mac, templateIdBean, gatewayMac ?: "")
        return ResponseMsgBean(res.code, res.msg)
    }

    /**
     * Same argument checks and gateway default as bindMultiData, with screenId sent to the repo
     * first.
     */
    suspend fun bindMultiDataNoBrush(
        screenId: String,
        goodsId: List<String>?,
        mac: String?,
        templateIdBean: DemoIdMap?,
        gatewayMac: String? = null
    ): ResponseMsgBean {
        // mac is checked first, so 201 wins over 202 when both inputs are missing.
        if (mac == null) return ResponseMsgBean(201, getString(R.string.no_select_tag))
        if (goodsId == null) return ResponseMsgBean(202, getString(R.string.no_select_data))
        val res = repo.bindMultiDataNoBrush(screenId,goodsId, mac, templateIdBean, gatewayMac ?: "")
        return ResponseMsgBean(res.code, res.msg)
    }

    /**
     * Same checks for a single data id: null mac gives 201 and null dataId gives 202, both without
     * a request; gatewayMac defaults to "".
     */
    suspend fun tagBindUpdate(
        dataId: String?,
        mac: String?,
        templateIdBean: DemoIdMap?,
        gatewayMac: String? = null
    ): ResponseMsgBean {
        if (mac == null) return ResponseMsgBean(201, getString(R.string.no_select_tag))
        if (dataId == null) return ResponseMsgBean(202, getString(R.string.no_select_data))
        // Only the code and msg of the repo reply are returned.
        val res = repo.tagBindUpdate(dataId, mac, templateIdBean, gatewayMac ?: "")
        return ResponseMsgBean(res.code, res.msg)
    }


    /**
     * Two overloads share this name; a call with six arguments resolves to the second one, because
     * Kotlin prefers the candidate that needs no default values. This one is chosen only when
     * screenId is passed.
     */
    suspend fun labelTemplateBinding(
        labelMac: String,
        storeId: String,
        goodsId: String,
        isDouble: Boolean,
        templateAId: String,
        templateBId: String,
        screenId: String=""
    ) = repo.labelTemplateBinding(labelMac, storeId, goodsId, isDouble,templateAId,templateBId,screenId)
    /**
     * Forwards the six values to the repo overload that takes no screenId.
     */
    suspend fun labelTemplateBinding(
        labelMac: String,
        storeId: String,
        goodsId: String,
        isDouble: Boolean,
        templateAId: String,
        templateBId: String
    ) = repo.labelTemplateBinding(labelMac, storeId, goodsId, isDouble,templateAId,templateBId)

    /**
     * Returns only the data list of the screen-info reply and ignores its code.
     */
    suspend fun getScreenInfo(): List<ScreenData> {
        // A null data list becomes an empty list.
        return repo.getScreenInfo().data?:ArrayList()
    }

    /**
     * Runs only the V3App binding query, with no field or template requests. Only a failed query
     * emits; otherwise nextAction gets all items when the first has screeninfo, the items without
     * it otherwise, or null when the list is empty.
     */
    suspend fun handleDataWithTagV3AppSimple( mac: String,screenInfo:String, nextAction: (List<Any>?) -> Unit): Flow<ResponseMsgBean> =
        flow {
            // Always uses the double-side V3App query; there is no isSingle choice here.
            val result = repo.queryTagBindV3App(mac, screenInfo)

            val data = if (result.code == ResponseMsgBean.REQUEST_SUCCEED_200) {
                result.items
            } else {
                iLog(
                    TAG,
                    "handleDataWithTag 查询绑定数据失败！ ${result.code}"
                )
                emit(
                    ResponseMsgBean(
                        result.code, getString(R.string.retry_get_data_please)
                    )
                )
                return@flow
            }

            // Both branches call nextAction; the check only decides which log line is written.
            if (!data.isNullOrEmpty() && (data[0] as QueryTagBind).screenInfo?.screeninfo != null) {
                nextAction.invoke(result.items)
                return@flow
            }else {
                //查询到的 screenInfo 为空，查不到模板
                iLog(TAG, "handleDataWithTag 查询到的屏幕信息为空！这导致无法查询模板")

                nextAction.invoke( if (!data.isNullOrEmpty()) data else null)
                return@flow
            }
        }

    /**
     * Not a flow; the result is returned directly, and nextAction runs inside this call only when
     * the first bound item has goods data.
     */
    suspend fun queryBind(mac: String, nextAction: (List<QueryTagBind>) -> Unit): ResponseMsgBean {
        // Uses the plain binding query with no screen info.
        val result = repo.queryTagBind(mac)
        // Failure returns the server code with the retry message and skips nextAction.
        if (result.code != ResponseMsgBean.REQUEST_SUCCEED_200) {
            iLog(
                TAG,
                "handleDataWithTag 查询绑定数据失败！ ${result.code}"
            )
            return  ResponseMsgBean(
                result.code, getString(R.string.retry_get_data_please)
            )
        }

        // Any of these counts as no data: null or empty items, or a first item whose goods or
        // dataArray is null, or whose dataArray is empty. Only the first item is examined.
        if(null == result.items || result.items.size==0 ||
            (result.items as MutableList<QueryTagBind>)[0].goods?.dataArray == null ||
            (result.items as MutableList<QueryTagBind>)[0].goods?.dataArray?.size == 0
        ){
            iLog(TAG,"queryBind 无数据（商品）")
            // This case returns the code 1048577 with the no-data message instead of the server's
            // code.
            return ResponseMsgBean(1048577, getString(R.string.find_no_data))
        }
        nextAction.invoke(result.items)

        // Reached only after nextAction has run; the returned code is the server's success code.
        return ResponseMsgBean(result.code, getString(R.string.net_request_success))
    }

    /**
     * Plain delegation; color and total are forwarded as strings.
     */
    suspend fun tagLight(mac: String, color: String, total: String) = repo.tagLight(mac, color, total)

    /**
     * Plain delegation; the list of entries is passed to the repo unchanged.
     */
    suspend fun addTagByBatch(list: ArrayList<String>) = repo.addTagByBatch(list)

    /**
     * Plain delegation for a single mac.
     */
    suspend fun addTag(mac: String) = repo.addTag(mac)

    //删除标签
    suspend fun deleteTag(id: String): ResponseMsgBean {
        // Only code and msg of the repo reply are kept.
        val bean = repo.deleteTag(id)
        return ResponseMsgBean(bean.code, bean.msg)
    }

    //批量删除标签
    suspend fun deleteTagByBatch(list: ArrayList<String>): ResponseMsgBean {
        // Same conversion as deleteTag, for the batch request.
        val bean = repo.deleteTagByBatch(list)
        return ResponseMsgBean(bean.code, bean.msg)
    }
    /**
     * Unlike the delete methods, this takes the reply's msgCode field as the result code.
     */
    suspend fun batchWake(list: ArrayList<String>): ResponseMsgBean {
        val bean = repo.batchWake(list)
        return ResponseMsgBean(bean.msgCode, bean.msg)
    }

    /**
     * Plain delegation; the repo reply is returned unchanged.
     */
    suspend fun unbindTag(mac: String) = repo.unbindTag(mac)

    /**
     * Same as unbindTag, against the repo's unbindTagApp request.
     */
    suspend fun unbindTagApp(mac: String) = repo.unbindTagApp(mac)



    /**
     * Plain delegation of the mac, number and remark.
     */
    suspend fun updateRemark(mac: String, number: String, remark: String) =
        repo.updateRemark(mac, number, remark)


    /**
     * Emits only on failure: a non-200 code is emitted as is, and a 200 reply with null data gives
     * 201. An empty list is still passed to nextAction.
     */
    suspend fun preview(mac: String, storeId: String, nextAction: (List<DoorTagInfoItem.TemplateDataPreviewBean>) -> Unit): Flow<ResponseMsgBean> =
        flow {
            // The store id comes from the caller here, not from BaseApplication.storeId.
            val result = repo.preview(mac, storeId)
            val data = if (result.code == ResponseMsgBean.REQUEST_SUCCEED_200) {
                result.data
            } else {
                emit(
                    ResponseMsgBean(
                        result.code, getString(R.string.retry_get_data_please)
                    )
                )
                return@flow
            }

            // nextAction receives data, which the let has already checked is non-null.
            data?.let {
                nextAction.invoke(data)
            } ?: run {
                emit(
                    ResponseMsgBean(
                        201, getString(R.string.retry_get_data_please)
                    )
                )
            }
        }

    /**
     * Checks the reply in three steps: code 5000 is turned into 404 with the
     * backend_version_too_low message, any other non-200 code is emitted with unbind_failed, and a
     * 200 with null data gives 201.
     */
    suspend fun getFactoryImage(
        storeId: String,
        mac: String,
        screenId: String,
        firmware: String?,
        nextAction: (BrushImageData) -> Unit
    ): Flow<ResponseMsgBean> =
        flow {
            // firmware may be null and is passed on as is.
            val result = repo.getFactoryImage(storeId, mac, screenId, firmware)
            // This check must come before the 200 check, because 5000 would otherwise be reported
            // with the unbind_failed message.
            if (result.code==5000) {
                emit(ResponseMsgBean(404,getString(R.string.backend_version_too_low)))
                return@flow
            }
            val data = if (result.code == ResponseMsgBean.REQUEST_SUCCEED_200) {
                result.data
            } else {
                emit(
                    ResponseMsgBean(
                        result.code, getString(R.string.unbind_failed)
                    )
                )
                return@flow
            }
            // Only a non-null image record reaches nextAction; the flow then ends without
            // emitting.
            data?.let {
                nextAction.invoke(data)

            } ?: run {
                emit(
                    ResponseMsgBean(
                        201, getString(R.string.unbind_failed)
                    )
                )
            }
        }



    /**
     * 获取LCD标签的预存图片记录
     */
    suspend fun getPrestoreImageRecord(
        mac: String,
        storeId: String,
        nextAction: (List<DoorTagInfoItem2.TemplateDataPreviewBean>) -> Unit
    ): Flow<ResponseMsgBean> =
        flow {
            // Same shape as preview: a non-200 code or null data is emitted, and any non-null
            // list, even an empty one, goes to nextAction.
            val result = repo.getPrestoreImageRecord(mac, storeId)
            val data = if (result.code == ResponseMsgBean.REQUEST_SUCCEED_200) {
                result.data
            } else {
                emit(
                    ResponseMsgBean(
                        result.code, getString(R.string.retry_get_data_please)
                    )
                )
                return@flow
            }

            // nextAction runs only for a non-null list.
            data?.let {
                nextAction.invoke(data)

            } ?: run {
                emit(
                    ResponseMsgBean(
                        201, getString(R.string.retry_get_data_please)
                    )
                )
            }
        }

    /**
     * Plain delegation; all five values go to the repo in the same order.
     */
    suspend fun getmultipleScreensBrushData(
        mac: String,
        storeId: String,
        screenId: String,
        firmwareVersion: String,
        productId: String
    ) = repo.getmultipleScreensBrushData(
            mac,
            storeId,
            screenId,
            firmwareVersion,
            productId
        )

    /**
     * Plain delegation for the single-screen variant, which takes no productId.
     */
    suspend fun getSingleTagBrushData(
        mac: String, storeId: String, screenId: String, firmwareVersion: String
    ) = repo.getSingleTagBrushData(
        mac,
        storeId,
        screenId,
        firmwareVersion
    )

    /**
     * Returns the raw field reply without storing it in ConstantData.
     */
    suspend fun getDynamicField() = PublicRequest.getDynamicField(repo)

    /**
     * Loads the dynamic fields, stores them in ConstantData.fieldDataList and gives TemplateUtil a
     * map of field id to prefix. On failure it returns the server's code and msg and leaves the
     * stored list unchanged.
     */
    suspend fun  getDynamicFieldByTemplate(): ResponseMsgBean {
        val dynamicFieldRes = PublicRequest.getDynamicField(repo)
        if (dynamicFieldRes.code != ResponseMsgBean.REQUEST_SUCCEED_200) {
            iLog(TAG, "handleDataWithTag 动态字段获取失败！ ${dynamicFieldRes.code}")
            return ResponseMsgBean(dynamicFieldRes.code, dynamicFieldRes.msg)
        }
        // This global is what getFieldDataList reads, so this method (or updateFieldDataList) must
        // have run first.
        ConstantData.fieldDataList = dynamicFieldRes.items
        ConstantData.fieldDataList = dynamicFieldRes.items
        // 将数据转换成 Map：字段 id -> 前缀
        val dataMap = ArrayMap<String, String>()
        // items must be non-null on a 200 reply; the !! throws otherwise. Duplicate ids keep the
        // last prefix, e.g. [f1→"¥", f1→"$"] gives f1→"$".
        for (item in dynamicFieldRes.items!!) {
            dataMap[item.id] = item.prefix ?: ""  // 如果 prefix 为 null，则用空字符串
        }
        // The map is built from the fresh reply, so preview texts match the field list just
        // stored.
        TemplateUtil.setPreviewTexts(dataMap)

        // The success result uses a fixed code and message, not the server's.
        return ResponseMsgBean(
            ResponseMsgBean.REQUEST_SUCCEED_200,
            getString(R.string.net_request_success)
        )
    }

    /**
     * 查询动态字段
     * @param nextAction 回调动态字段
     */
    suspend fun queryDynamicField(
        nextAction: (List<Any>?) -> Unit
    ): Flow<ResponseMsgBean> = flow {
        // Success passes the field list (possibly null) to nextAction and emits nothing; failure
        // emits its code with the retry message.
        val dynamicFieldRes = PublicRequest.getDynamicField(repo)
        if (dynamicFieldRes.code == ResponseMsgBean.REQUEST_SUCCEED_200) {
            val fields = dynamicFieldRes.items
            nextAction.invoke(fields)
            return@flow
        } else {
            iLog(TAG, "handleDataWithTag 动态字段获取失败！ ${dynamicFieldRes.code}")
            emit(ResponseMsgBean(dynamicFieldRes.code, getString(R.string.retry_get_data_please)))
            return@flow
        }
    }

    /**
     * 绑定数据
     * @param dataId 数据id
     * @param mac 标签mac
     * @param templateIdBean 模板id
     */
    suspend fun tagBind(dataId: String?, mac: String?, templateIdBean: DemoIdMap?): ResponseMsgBean {
        // Null mac gives 201 and null dataId gives 202, both without a request; otherwise the
        // repo's ResponseMsgBean is returned as is.
        if (mac == null) return ResponseMsgBean(201, getString(R.string.no_select_tag))
        if (dataId == null) return ResponseMsgBean(202, getString(R.string.no_select_data))
        return repo.tagBind(dataId, mac, templateIdBean)
    }

    /**
     * 多屏绑定
     */
    suspend fun multiScreenBinding(
        mac: String?,
        list: List<BrushDataTemplate>,
        gatewayMac: String? = null
    ): ResponseMsgBean {
        // Only mac is checked; an empty list is sent unchanged, and gatewayMac stays null if not
        // given.
        if (mac == null) return ResponseMsgBean(201, getString(R.string.no_select_tag))
        return repo.multiScreenBinding(mac, list, gatewayMac)
    }

    suspend fun multiScreenBindingApp(screenId:String,
        mac: String?,
        list: List<BrushDataTemplate>
    ): ResponseMsgBean {
        // Same mac check as multiScreenBinding, with the caller's screenId and no gateway.
        if (mac == null) return ResponseMsgBean(201, getString(R.string.no_select_tag))
        return repo.multiScreenBindingApp(screenId,mac, list)
    }

    /**
     * Plain delegation of the ip string.
     */
    suspend fun uploadIP(ip: String) = repo.uploadIP(ip)


    suspend fun getLCDActiveKey(
        mac: String,
        nextAction: (Any?) -> Unit
    ): Flow<ResponseMsgBean> =
        flow {
            // Emits on a non-200 code or on null data (201); otherwise nextAction gets the key
            // data and nothing is emitted.
            val result = repo.getLCDActiveKey(mac)
            val data = if (result.code == ResponseMsgBean.REQUEST_SUCCEED_200) {
                result.data
            } else {
                emit(ResponseMsgBean(result.code, getString(R.string.retry_get_data_please)))
                return@flow
            }
            data?.let {
                nextAction.invoke(data)
            } ?: run {
                emit(ResponseMsgBean(201, getString(R.string.retry_get_data_please)))
            }
        }

    //标签是否属于商家
    suspend fun tagBelongStore(mac: String, storeId: String, nextAction: (TagInfoItem) -> Unit
    ): Flow<Boolean> = flow {
        // Emits exactly one Boolean: false on a non-200 reply, true otherwise.
        val result = repo.isLegalLabel(mac,storeId)
        // Logs the whole reply, whatever its code.
        Loggg.e("isLegalLabel =" + result)
        if (result.code != ResponseMsgBean.REQUEST_SUCCEED_200) {
            emit(false)
            return@flow
        }
        // true is emitted before nextAction runs, so with a plain collect the collector handles it
        // first; null data emits true but calls nothing.
        emit(true)
        result.data?.let {
            nextAction.invoke(it)
        }
    }


    /**
     * 通过mac查询标签信息
     */
    suspend fun findByMac(mac: String, nextAction: (TagInfoItem) -> Unit): Flow<ResponseMsgBean> = flow {
        // Non-200 emits the server code; a 200 with null data emits 201; a found tag goes only to
        // nextAction.
        val result = repo.findTagByMac(mac)
        if (result.code != ResponseMsgBean.REQUEST_SUCCEED_200) {
            emit(ResponseMsgBean(result.code,getString(R.string.retry_get_data_please)))
            return@flow
        }
        result.data?.let {
            nextAction.invoke(it)
        } ?: run { emit(ResponseMsgBean(201,getString(R.string.retry_get_data_please))) }
    }

    suspend fun findLabelByMac(mac: String, nextAction: (TagInfoItem) -> Unit): Flow<ResponseMsgBean> = flow {
        // Same handling as findByMac, using the repo's findLabelByMac request.
        val result = repo.findLabelByMac(mac)
        if (result.code != ResponseMsgBean.REQUEST_SUCCEED_200) {
            emit(ResponseMsgBean(result.code,getString(R.string.retry_get_data_please)))
            return@flow
        }
        result.data?.let {
            nextAction.invoke(it)
        } ?: run { emit(ResponseMsgBean(201,getString(R.string.retry_get_data_please))) }
    }

    //上传单张图片
    suspend fun uploadSingleImage(fileUrl: String) =
        repo.uploadSingleImage(fileUrl, "2")

    /**
     * Plain delegation for the given screenId.
     */
    suspend fun requestTemplateList(screenId: String) = repo.requestTemplateList(screenId)

    /**
     * Each call builds a new pager; cachedIn keeps its pages for later collectors within
     * viewModelScope.
     */
    suspend fun listTemplateShowPager2(
        screenId: String,
        templateId: String,
        queryString: String,
        templateType: Int=0,
    ): Flow<PagingData<TemplateGetData>> {
        return repo.listTemplateShowPager2(screenId, templateId, queryString,templateType).cachedIn(
            viewModelScope
        )
    }

    /**
     * The repo takes templateId before screenId, the reverse of this method's parameters; a null
     * query is sent as "".
     */
    suspend fun listTemplateShowPagerAdapter(
        screenId: String,
        templateId: String?,
        pageIndex: Int,
        query: String?,
        templateType: Int,
    ): BaseListResponse<TemplateGetData> {
        // templateId may be null and is forwarded as is.
        return repo.listTemplateShowPagerAdapter(templateId, screenId, pageIndex, query.orEmpty(),templateType)
    }

    suspend fun listTemplateShowPagerNoDemoDataAdapter(
        screenId: String,
        templateId: String?,
        pageIndex: Int,
        query: String?,
        templateType: Int,
    ): BaseListResponse<TemplateGetData> {
        // Same argument reordering and null-query handling as listTemplateShowPagerAdapter.
        return repo.listTemplateShowPagerNoDemoDataAdapter(templateId, screenId, pageIndex, query.orEmpty(),templateType)
    }

    suspend fun listTemplateShowPager3(
        screenId: String,
        templateId: String,
        pageIndex: Int,
        query: String?
    ): BaseListResponse<TemplateDetailBean> {
        // The store id comes from the global BaseApplication.storeId, so the listing follows the
        // current store.
        return repo.listTemplateShowPager3(templateId, screenId,pageIndex, query.orEmpty(), BaseApplication.storeId)

    }
    /**
     * Like listTemplateShowPager2 but yields TemplateDetailBean pages; cachedIn ties the cache to
     * viewModelScope.
     */
    suspend fun listTemplateShowPager(
        screenId: String,
        templateId: String,
        queryString: String,
        templateType: Int=0
    ): Flow<PagingData<TemplateDetailBean>> {
        return repo.listTemplateShowPager(screenId,templateId, queryString,templateType).cachedIn(
            viewModelScope
        )
    }

    /**
     * Pairs every shown dynamic field with the matching value from dataItemData, in the order of
     * ConstantData.fieldDataList. Example: fields [a type 1, b type 5, c type 2] with values
     * [a="x"] give [a with "x", c with ""].
     */
    fun getFieldDataList(dataItemData: DataItemData): ArrayList<FieldItemShow> {
        val mapTypeItem = HashMap<String, DataItemType>()
        val typeItems: MutableList<DataItemType> = dataItemData.dataArray
        // Values are indexed by key; if two values share a key, the later one wins.
        for (typeItem in typeItems) mapTypeItem[typeItem.key] = typeItem
        // ConstantData.fieldDataList must already be set, or the !! throws; its size is only an
        // upper bound, since skipped fields add nothing.
        val list = ArrayList<FieldItemShow>(ConstantData.fieldDataList!!.size)

        for (item in ConstantData.fieldDataList!!) {
            //跳过类型 7、5 及内部字段，其余转换为对应控件类型
            if (item.columnDataType == 7 || item.columnDataType == 5 || item.internalType == 1) continue
            // A field with no stored value gets an empty value under its own id, so every shown
            // field has an entry.
            var type = mapTypeItem[item.id]
            if (type == null) type = DataItemType(item.id, "")

            // The view entry is chosen only by the field's columnDataType.
            val addItem = DynamicFields.obtain(item.columnDataType)
            list.add(FieldItemShow(item, type, addItem))
        }
        return list
    }

    /**
     * Returns "1" when the request fails or its data is null or empty; otherwise the server's
     * string is returned unchanged.
     */
    suspend fun isDoubleSide(mac: String): String {
        val result = repo.isDoubleSide(mac)
        if (result.code != ResponseMsgBean.REQUEST_SUCCEED_200) {
            return "1"//默认单面
        }
        return if (!TextUtils.isEmpty(result.data)) result.data!! else "1"
    }

    /**
     * 更新本地动态字段数据
     */
    suspend fun updateFieldDataList() {
        // On failure it only logs and returns, so any list stored earlier stays in place.
        val dynamicFieldRes = PublicRequest.getDynamicField(repo)
        if (dynamicFieldRes.code != ResponseMsgBean.REQUEST_SUCCEED_200) {
            iLog(TAG, "updateFieldDataList 动态字段获取失败！ ${dynamicFieldRes.code}")
            return
        }
        // Replaces the shared list with the fresh reply, which may itself be null.
        ConstantData.fieldDataList = dynamicFieldRes.items
        if (ConstantData.fieldDataList != null) {
            if (ConstantData.fieldDataList!!.size > 0) {
                // Logs the id and name of each field.
                for (item in ConstantData.fieldDataList!!) {
                    eLog(this, "动态字段 ${item.id}, ${item.name}")
                    val addItem = DataItemType(item.id, "")
                    val fieldView = DynamicFields.obtain(item.columnDataType)
                }
            }
        }
    }

}
