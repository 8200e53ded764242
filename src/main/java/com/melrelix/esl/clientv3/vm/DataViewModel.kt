/*
 * Serves paged lists of data records and change records, and forwards create, update and upload
 * calls to DataRepo. The create and update calls reduce each response to its code and msg as a
 * ResponseMsgBean. It also loads field definitions and the per-field changes of one record.
 * fieldItemShows and fieldItems are not read in this class.
 */
package com.melrelix.esl.clientv3.vm

import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.melrelix.common.bean.ResponseMsgBean
import com.melrelix.esl.clientv3.base.BaseTagViewModel
import com.melrelix.esl.clientv3.repo.DataRepo
import com.melrelix.esl.clientv3.util.PublicRequest
import com.melrelix.esl.clientv3.util.TagMutableLiveData
import com.melrelix.esl.network.response.DataItemData
import com.melrelix.esl.network.response.DataItemType
import com.melrelix.esl.network.response.FieldItem
import com.melrelix.esl.network.response.FieldItemShow
import com.melrelix.esl.network.response.FileImage
import com.melrelix.esl.network.response.RecordDetail
import com.melrelix.esl.network.response.RecordItemData
import com.melrelix.esl.network.response.ResponseResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow

class DataViewModel: BaseTagViewModel<DataRepo>() {

    var fieldItemShows: List<FieldItemShow>? = null

    var fieldItems: List<FieldItem>? = null

    /**
     * cachedIn keeps loaded pages in viewModelScope, so collecting again, for example after a
     * configuration change, reuses them instead of reloading. Each call builds a new pipeline.
     */
    suspend fun getDataPagingFlow(groupId: String): Flow<PagingData<DataItemData>> =
        repo.listDataPaged(groupId)
            .cachedIn(viewModelScope)

    suspend fun getRecordPagingFlow(groupId: String): Flow<PagingData<RecordItemData>> =
        repo.listRecordsPaged(groupId)
            .cachedIn(viewModelScope)


    suspend fun updateData(data: ArrayList<DataItemType>): ResponseMsgBean {
       return  repo.createData(data).let {
            ResponseMsgBean(it.code, it.msg)
        }
    }

    suspend fun updateDataNoBrush(id: String, data: ArrayList<DataItemType>): ResponseMsgBean {
        return  repo.updateStoreGoods(id, data).let {
            ResponseMsgBean(it.code, it.msg)
        }
    }


    suspend fun fetchFieldItem() : ResponseResult<FieldItem> {

        return PublicRequest.getDynamicField(repo)

    }

    /**
     * Requests the details on the Default dispatcher. When the code is 200 and the list is
     * non-empty, only entries whose value changed are returned; for example, three details with
     * one oldVal "1" to newVal "1" give two.
     */
    suspend fun getLogDetail(recordId: String): List<RecordDetail> {
        return withContext(Dispatchers.Default) {
            val res = repo.queryData(recordId)

            if (res.code == 200) {
                if (res.data != null) {
                    if (res.data!!.size != 0) {
                        return@withContext res.data!!
                            .filter { it.oldVal != it.newVal }
                    }
                }
            }
            // Any other code returns the data unfiltered, or an empty list if it is null.
            res.data ?: ArrayList()

        }
    }

    suspend fun uploadSingleImage(path: String): ResponseResult<FileImage> {
        return repo.uploadFile(path, "2")
    }

    override fun createRepo(msgLiveData: TagMutableLiveData<ResponseMsgBean>): DataRepo {
        return DataRepo(msgLiveData)
    }
}
