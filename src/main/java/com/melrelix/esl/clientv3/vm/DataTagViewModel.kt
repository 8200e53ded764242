/*
 * Builds display rows for one data record by pairing each field definition in fieldItems with the
 * record's value for that field id, and filters tag lists by MAC address. It also converts the
 * built rows into a map keyed by field id for template rendering. dataItem and fieldItems must be
 * set before either build method runs, or the `!!` calls throw. One build method must also run
 * before transformTemplateData, because that method reads selectDataFieldList, and the last build
 * call decides which rows it sees.
 */
package com.melrelix.esl.clientv3.vm

import android.content.Context
import android.text.TextUtils
import com.kunminx.architecture.ui.callback.UnPeekLiveData
import com.melrelix.common.bean.ResponseMsgBean
import com.melrelix.esl.clientv3.base.BaseTagViewModel
import com.melrelix.esl.clientv3.entity.TemplateSelectEntity
import com.melrelix.esl.clientv3.repo.DataTagRepo
import com.melrelix.esl.clientv3.util.FieldTextBinder
import com.melrelix.esl.clientv3.util.ImageLoader
import com.melrelix.esl.clientv3.util.TagMutableLiveData
import com.melrelix.esl.network.response.DataItemData
import com.melrelix.esl.network.response.DataItemType
import com.melrelix.esl.network.response.FieldItem
import com.melrelix.esl.network.response.FieldItemShow
import com.melrelix.esl.network.response.ResponseResult
import com.melrelix.esl.network.response.TagWithTemplateInfo
import config.ServerConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale

class DataTagViewModel : BaseTagViewModel<DataTagRepo>() {

    var dataItem: DataItemData? = null

    val templateSelectLiveData = UnPeekLiveData.Builder<TemplateSelectEntity>()
        .setAllowNullValue(false)
        .create()

    var tagInfo: TagWithTemplateInfo? = null

    var fieldItems: List<FieldItem>? = null

    lateinit var selectDataFieldList: ArrayList<FieldItemShow>

    /**
     * Clears showData and refills it with the matches, then returns that same list, so callers
     * holding showData see the new contents. The filter is lowercased and trimmed, but the MAC is
     * only lowercased. For example, " AB " matches "00:ab:12". A blank filter becomes "", which
     * every MAC contains, so all items are kept.
     */
    suspend fun filterTag(allData: ArrayList<TagWithTemplateInfo>, showData: ArrayList<TagWithTemplateInfo>, filter: String): ArrayList<TagWithTemplateInfo>{
        return withContext(Dispatchers.Default) {
            showData.clear()
            // With no source data the cleared list is returned as is.
            if (allData.size  == 0) {
                return@withContext showData
            }
            allData.forEach {
                if (it.mac.lowercase(Locale.getDefault()).contains(filter.lowercase(Locale.getDefault()).trim())) {
                    showData.add(it)
                }
            }
            return@withContext showData

        }
    }

    /**
     * Keeps value-less fields as empty rows, then drops any row whose column type is outside the
     * listed set or whose internalType is not 0. Unlike buildFieldItemShows, this method keeps
     * type 7.
     */
    fun buildVisibleFieldItems(): ArrayList<FieldItemShow> {
        val d = dataItem!!

        // If two entries share a key, associateBy keeps the last one.
        val bySku = d.dataArray.associateBy { it.key }

        val visible = fieldItems!!
            .map { field ->
                val item = bySku[field.id] ?: DataItemType(field.id, "")
                FieldItemShow(
                    field,
                    item,
                    FieldTextBinder.forColumnType(field.columnDataType)
                )
            }

        // 只保留这些列类型且 internalType 为 0 的字段
        selectDataFieldList =
            visible.filter {
                (it.fieldAttr.columnDataType == 0
                        || it.fieldAttr.columnDataType == 1
                        || it.fieldAttr.columnDataType == 2
                        || it.fieldAttr.columnDataType == 3
                        || it.fieldAttr.columnDataType == 4
                        || it.fieldAttr.columnDataType == 6
                        || it.fieldAttr.columnDataType == 7
                        )
                        && it.fieldAttr.internalType == 0
            } as ArrayList<FieldItemShow>
        return selectDataFieldList
    }

    /**
         * 把当前“要展示的数据”与“字段元信息”合并为可渲染行。
        * - 跳过 columnDataType == 7 的字段
        * - 若缺省值，补一个空值 DataItemType(key=id)
        * - 统一转换 columnDataType -> ColumnType
        */
    fun buildFieldItemShows(dataItem: DataItemData): ArrayList<FieldItemShow> {
        // 用 id/key 做映射，避免 O(n^2)
        val valuesByKey: Map<String, DataItemType> =
            dataItem.dataArray.associateBy { it.key }

        // This overwrites the list that buildVisibleFieldItems may have set, so
        // transformTemplateData uses whichever method ran last.
        selectDataFieldList =  fieldItems!!
            .asSequence()
            .filter { field -> field.columnDataType != 7 }
            .map { field ->
                val ci = valuesByKey[field.id] ?: DataItemType(
                    field.id,
                    ""
                )
                FieldItemShow(
                    field,
                    ci,
                    FieldTextBinder.forColumnType(field.columnDataType)
                )
            }
            .toCollection(ArrayList())
        return selectDataFieldList
    }

    override fun createRepo(msgLiveData: TagMutableLiveData<ResponseMsgBean>): DataTagRepo {
        return DataTagRepo(msgLiveData)
    }

    /**
     * Takes the value of the entry whose key is "id" and uses it to look up the tags bound to this
     * record. If several entries have that key, the last one wins.
     */
    suspend fun fetchTagInfo() : ResponseResult<TagWithTemplateInfo>{
        var dataId = ""
        dataItem!!.dataArray.forEach {
            if ("id" == it.key) {
                dataId = it.value
            }
        }
        return repo.queryTagsForData(dataId)
    }

    /**
     * Runs on the IO dispatcher and maps each field id to its name and text. A later row with the
     * same id overwrites an earlier one.
     */
    suspend fun transformTemplateData(context: Context): HashMap<String, Pair<String, String>>{
        return withContext(Dispatchers.IO) {
            val map = HashMap<String, Pair<String, String>>()
            selectDataFieldList.forEach {
                if (it.fieldAttr.columnDataType == 6) {
                    // An image value that already contains the URL prefix is used as is. Otherwise
                    // baseUrl is prepended, so "/img/a.png" becomes baseUrl + "/img/a.png".
                    val url = if (!TextUtils.isEmpty(it.fieldValue.value)) {
                        if (it.fieldValue.value!!.contains(ServerConfig.urlPrefix())) {
                            it.fieldValue.value
                        } else {
                            "${ServerConfig.baseUrl()}${it.fieldValue.value}"
                        }
                    } else {
                        null
                    }
                    val u = ImageLoader.resolveUrl(context, url)
                    // A null result from resolveUrl, which includes the case of an empty value, is
                    // stored as "".
                    map[it.fieldAttr.id] =  Pair(it.fieldAttr.name, u ?: "")
                } else if (it.fieldAttr.columnDataType == 5) {
                    // Non-image types pass the raw stored value through unchanged.
                    map[it.fieldAttr.id] =  Pair(it.fieldAttr.name, it.fieldValue.value)
                } else {
                    map[it.fieldAttr.id] =  Pair(it.fieldAttr.name, it.fieldValue.value)
                }
            }
            return@withContext map

        }
    }

    suspend fun fetchTagData(id: String, remark: String): ResponseResult<String>{
        return repo.updateRemark(id, remark)
    }
}
