/*
 * Wraps a DataRepo for paged data listing, record create, update and delete, image upload, tag
 * lookup, change logs and remarks, and builds the field lists that data screens show. The
 * get-field methods pair each field of ConstantData.fieldDataList (or a given list) with a
 * record's value, or a blank DataItemType, and store the result in
 * ConstantData.selectDataFieldList. transformTemplateData reads that shared list, so one of those
 * methods must run first. Observers added here are attached to the shared
 * ConstantData.dataModifyIndexLiveData until onCleared detaches them.
 */
package com.melrelix.esl.common.vm

import android.content.Context
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.kunminx.architecture.ui.callback.UnPeekLiveData
import com.melrelix.common.bean.ResponseMsgBean
import com.melrelix.common.util.GlideUtil
import com.melrelix.common.util.TagMutableLiveData
import com.melrelix.common.util.eLog
import com.melrelix.esl.common.ConstantData
import com.melrelix.esl.common.base.BaseTagViewModel
import com.melrelix.esl.common.util.DynamicFields
import com.melrelix.esl.common.util.PublicRequest
import com.melrelix.esl.network.response.DataItemData
import com.melrelix.esl.network.response.DataItemType
import com.melrelix.esl.network.response.FieldItem
import com.melrelix.esl.network.response.FieldItemShow
import com.melrelix.esl.network.response.RecordDetail
import com.melrelix.esl.network.response.ResponseResult
import com.melrelix.esl.network.response.TagWithTemplateInfo
import com.melrelix.esl.service_data.DataRepo
import com.melrelix.esl.network.JsonRequestBodies
import com.melrelix.esl.network.response.AddDataResponse
import com.melrelix.esl.network.response.BaseListResponse
import com.melrelix.esl.network.response.FileImage
import com.melrelix.esl.network.response.TagWithTemplateInfoForMeeting
import java.io.IOException
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import org.json.JSONException

class DataViewModel : BaseTagViewModel<DataRepo>() {
    suspend fun listDataPagers(
        queryString: String,
    ): Flow<PagingData<DataItemData>> {
        // cachedIn(viewModelScope) keeps loaded pages for the life of this view model, so
        // collecting the flow again reuses them instead of reloading.
        return repo.listDataPager(queryString).cachedIn(viewModelScope)
    }


    @Throws(IOException::class, JSONException::class)
    suspend fun listDataPager_new(
        pageIndex: Int,
        queryString: String,
    ): BaseListResponse<DataItemData> {
        // Unlike listDataPagers, this returns one page for an explicit index, and IO or JSON
        // errors reach the caller.
        return repo.listDataPager_new(pageIndex, queryString)
    }

    suspend fun listRecordsPagers(
        queryString: String
    ) = repo.listRecordsPager(queryString).cachedIn(viewModelScope)

    suspend fun getDynamicField() = PublicRequest.getDynamicField(repo)

    /**
     * Returns the full ResponseResult with its payload, while the update and delete methods below
     * keep only code and msg.
     */
    @Throws(JSONException::class)
    suspend fun addData(
        dataItemTypeArray: ArrayList<DataItemType>,
    ): ResponseResult<List<AddDataResponse>> {
        return repo.addData(dataItemTypeArray)
    }

    suspend fun updateData(updData: ArrayList<DataItemType>): ResponseMsgBean {
        val response = repo.updateData(updData)
        // Any payload in the repo response is dropped here; only code and msg reach the caller.
        return ResponseMsgBean(response.code, response.msg)
    }

    suspend fun updateDataNoBrush(storeId: String, updData: ArrayList<DataItemType>): ResponseMsgBean {
        val response = repo.updateDataNoBrush(storeId, updData)
        return ResponseMsgBean(response.code, response.msg)
    }
    @Throws(JSONException::class)
    suspend fun updateBatchDataNoBrush(storeId: String,combinedList: ArrayList<ArrayList<DataItemType>>): ResponseMsgBean {
        val response = repo.updateBatchDataNoBrush(storeId,combinedList)
        return ResponseMsgBean(response.code, response.msg)
    }
    suspend fun deleteData(id: String): ResponseMsgBean {
        val response = repo.deleteData(id)
        return ResponseMsgBean(response.code, response.msg)
    }
    suspend fun uploadSingleImage(fileUrl: String): ResponseResult<FileImage> {
        // The second argument is fixed at "2" for every upload made through this view model.
        return repo.uploadSingleImage(fileUrl, "2")
    }


    suspend fun queryTagForData(itemData: DataItemData?): ResponseResult<ArrayList<TagWithTemplateInfoForMeeting>> {
        var dataId = ""
        // Throws NullPointerException when itemData is null. If several entries have key "id", the
        // last one wins. If none has it, an empty dataId is sent.
        itemData!!.dataArray.forEach {
            if ("id" == it.key) {
                dataId = it.value
            }
        }
        return repo.queryTagsForData(dataId)
    }

    /**
     * Reads the record from ConstantData.itemData, which must be set before the call, and returns
     * a single TagWithTemplateInfo rather than a list.
     */
    suspend fun queryTagForData(): ResponseResult<TagWithTemplateInfo> {
        var dataId = ""
        ConstantData.itemData!!.dataArray.forEach {
            if ("id" == it.key) {
                dataId = it.value
            }
        }
        return repo.queryTagForData(dataId)
    }

    /**
     * Builds a key-to-entry map from the record, where a later duplicate key overwrites an earlier
     * one. It then walks fieldDataList in order and skips columnDataType 7. Example: fields [a,
     * b(type 7), c] with a record holding only a give [a with its value, c with a blank value].
     */
    fun getFieldDataList(dataItemData: DataItemData): ArrayList<FieldItemShow> {

        val fieldDataMap = HashMap<String, DataItemType>()
        dataItemData.dataArray.forEach {
            fieldDataMap[it.key] = it
        }

        val fieldDataList = ArrayList<FieldItemShow>(ConstantData.fieldDataList!!.size)

        ConstantData.fieldDataList!!.forEach {
            if (it.columnDataType != 7) {
                val dataItemType =
                    fieldDataMap[it.id] ?: DataItemType(it.id, "")
                fieldDataList.add(
                    FieldItemShow(
                        it,
                        dataItemType,
                        DynamicFields.obtain(it.columnDataType)
                    )
                )
            }
        }


        // Each call overwrites the shared list, and transformTemplateData renders from whichever
        // list was stored last.
        ConstantData.selectDataFieldList = fieldDataList

        return fieldDataList
    }

    /**
     * Makes blank entries for a record that does not exist yet. It excludes columnDataType 5 and 6
     * and any field with internalType 1.
     */
    fun getFieldDataListNoValue(fieldDataList: List<FieldItem>): ArrayList<FieldItemShow> {

        val fieldDataMap = HashMap<String, DataItemType>()

        val fieldShowList = ArrayList<FieldItemShow>(fieldDataList.size)


        fieldDataList.forEach {
            if (it.columnDataType != 5 && it.columnDataType != 6 && it.internalType!=1) {
                //图片和二维码 拿出来单独显示
                eLog(this, "动态字段 ${it.columnDataType}}")
                val dataItemType = DataItemType(it.id, "")
                fieldShowList.add(
                    FieldItemShow(
                        it,
                        dataItemType,
                        DynamicFields.obtain(it.columnDataType)
                    )
                )
            }
        }


        ConstantData.selectDataFieldList = fieldShowList


        return fieldShowList
    }

    /**
     * Same pairing as the other getFieldDataList, but it reads the record from
     * ConstantData.itemData and keeps every field before the filter below.
     */
    fun getFieldDataList(): ArrayList<FieldItemShow> {

        val fieldDataMap = HashMap<String, DataItemType>()
        ConstantData.itemData!!.dataArray.forEach {
            fieldDataMap[it.key] = it
        }

        val fieldDataList = ArrayList<FieldItemShow>(ConstantData.fieldDataList!!.size)

        ConstantData.fieldDataList!!.forEach {
            val dataItemType =
                fieldDataMap[it.id] ?: DataItemType(it.id, "")
            fieldDataList.add(
                FieldItemShow(
                    it,
                    dataItemType,
                    DynamicFields.obtain(it.columnDataType)
                )
            )

        }


        // 只保留需要显示的字段
        val fieldDataListNew = ArrayList<FieldItemShow>()
        // Keeps column types 0, 1, 2, 3, 4, 6, 7 and 11, and only when internalType is 0. So here
        // a type 7 field can be kept, unlike in the first variant.
        fieldDataList.forEach {
            if (
                it.fieldAttr.columnDataType == 0 ||
                it.fieldAttr.columnDataType == 1 ||
                it.fieldAttr.columnDataType == 2 ||
                it.fieldAttr.columnDataType == 11 ||
                it.fieldAttr.columnDataType == 3 ||
                it.fieldAttr.columnDataType == 4 ||
                it.fieldAttr.columnDataType == 6 ||
                it.fieldAttr.columnDataType == 7
            ) {
                if (it.fieldAttr.internalType == 0){
                    fieldDataListNew.add(it)
                }
            }
        }


        ConstantData.selectDataFieldList = fieldDataListNew

        return fieldDataListNew
    }

    suspend fun filterTag(
        allData: ArrayList<TagWithTemplateInfo>,
        showData: ArrayList<TagWithTemplateInfo>,
        query: String
    ): ArrayList<TagWithTemplateInfo> {
        // showData is cleared and refilled in place, and that same instance is returned. Only the
        // query is trimmed. Example: query " AB " becomes "ab" and matches mac "00:AB:CD". A blank
        // query matches every tag because contains("") is true.
        return withContext(Dispatchers.Default) {
            showData.clear()
            if (allData.size == 0) {
                return@withContext showData
            }
            allData.forEach {
                if (it.mac.lowercase(Locale.getDefault())
                        .contains(query.lowercase(Locale.getDefault()).trim())
                ) {
                    showData.add(it)
                }
            }
            showData
        }
    }

    /**
     * Holds every observer added through this view model, so each can be moved to a new LiveData
     * and detached in onCleared.
     */
    private val observers = ArrayList<Observer<Int>>()

    fun addObserver(observer: Observer<Int>) {
        // A new LiveData replaces the shared one on every call. Observers added by earlier calls
        // on this view model are moved to the new instance.
        observers.forEach { ConstantData.dataModifyIndexLiveData.removeObserver(it) }
        ConstantData.dataModifyIndexLiveData = UnPeekLiveData()
        observers.add(observer)
        // observeForever has no lifecycle owner, so these stay attached until removeObserver runs
        // in onCleared.
        observers.forEach { ConstantData.dataModifyIndexLiveData.observeForever(it) }
    }

    override fun onCleared() {
        // Removal must happen before clear(), or the references needed to detach the observers
        // would be lost.
        observers.forEach { ConstantData.dataModifyIndexLiveData.removeObserver(it) }
        observers.clear()
        super.onCleared()
    }

    override fun initialTagRepo(msgLiveData: TagMutableLiveData<ResponseMsgBean>): DataRepo = DataRepo(msgLiveData)


    /**
     * Runs on Dispatchers.IO because image loading happens inside. Returns field id to (name,
     * value), and a later duplicate id overwrites an earlier one. For type 6, a value without
     * fullUrlMark is prefixed with baseUrl, so "img/a.png" becomes baseUrl + "img/a.png". The
     * loader's result replaces the value, and a null result becomes "".
     */
    suspend fun transformTemplateData(context: Context) = withContext(Dispatchers.IO) {
        val templateMap = HashMap<String, Pair<String?, String?>>()
        ConstantData.selectDataFieldList.forEach {
            if (it.fieldAttr.columnDataType == 6) {
                val imgPath = if (it.fieldValue.value.isNullOrEmpty()) {
                    GlideUtil.loadUrl2Bitmap(context, "")
                } else {
                    GlideUtil.loadUrl2Bitmap(
                        context,
                        if (it.fieldValue.value.contains(JsonRequestBodies.fullUrlMark())) it.fieldValue.value else "${JsonRequestBodies.baseUrl()}${it.fieldValue.value}"
                    )
                }
                templateMap[it.fieldAttr.id] =
                    Pair(first = it.fieldAttr.name, second = imgPath ?: "")
            } else if (it.fieldAttr.columnDataType == 5) {
                templateMap[it.fieldAttr.id] = Pair(it.fieldAttr.name, (it.fieldValue.value))
            } else {
                templateMap[it.fieldAttr.id] = Pair(it.fieldAttr.name, (it.fieldValue.value))
            }
        }
        templateMap
    }

    // Keeps only the records whose value actually changed
    suspend fun getLogDetail(id: String) = withContext(Dispatchers.Default) {
        val response = repo.getLogDetail(id)
        // When data is null, null != 0 is true, so this branch runs, forEach does nothing, and an
        // empty list is returned. A non-200 code returns the data unfiltered.
        if (response.code == 200 && response.data?.size != 0) {
            val result = ArrayList<RecordDetail>()
            response.data?.forEach {
                // Throws ClassCastException if an element is not a RecordDetail.
                it as RecordDetail
                if (it.newVal != it.oldVal) {
                    result.add(it)
                }
            }
            result
        } else {
            response.data ?: arrayListOf<RecordDetail>()
        }
    }

    /**
     * Passes the repo result through unchanged.
     */
    suspend fun updateRemark(mac: String, remark: String) = repo.updateRemark(mac, remark)


}
