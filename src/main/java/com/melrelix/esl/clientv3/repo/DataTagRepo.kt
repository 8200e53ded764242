/*
 * Loads the tags shown on the data page and edits tag remarks. The server returns tag data as a
 * list of entry groups. queryTagsForData folds each group into one TagWithTemplateInfo, taking the
 * tag fields from the group's first entry and mapping every entry's side to its template data.
 * updateRemark posts a JSON body built from UpdateRemark with the session token.
 */
package com.melrelix.esl.clientv3.repo

import androidx.collection.ArrayMap

import com.melrelix.common.bean.ResponseMsgBean
import com.melrelix.esl.clientv3.base.BaseTagRepo
import com.melrelix.esl.clientv3.util.TagMutableLiveData
import com.melrelix.esl.network.entity.UpdateRemark
import com.melrelix.esl.network.response.ResponseResult
import com.melrelix.esl.network.response.TagWithTemplateInfo
import com.melrelix.esl.network.response.TemplateShowData

import config.ServerConfig

class DataTagRepo(liveData: TagMutableLiveData<ResponseMsgBean>) : BaseTagRepo(liveData) {
    /**Query tags information for data page */
    suspend fun queryTagsForData(storeId: String): ResponseResult<TagWithTemplateInfo> {
        val result = execute(apiService.queryTagsForData(storeId, token))
        val dataList = arrayListOf<TagWithTemplateInfo>()

        // A null inner list yields an empty result list, not an error.
        if (result.data?.data != null) {
            for (item in result.data!!.data) {
                // Empty groups are skipped because the first entry supplies the tag fields.
                if (item.isNotEmpty()) {
                    val show = item[0]
                    // Entries sharing a side overwrite each other, e.g. two "A" entries leave only
                    // the second.
                    val tempInfo = ArrayMap<String, TemplateShowData>(item.size)
                    for (temp in item) {
                        tempInfo[temp.side] = TemplateShowData(
                            temp.side,
                            temp.demoId, temp.demoName, temp.demoData
                        )
                    }
                    val tagInfo = TagWithTemplateInfo(
                        show.color, show.battery, show.lastUpdate, show.rssi,
                        show.height, show.inch, show.mac, show.orientation,
                        show.result, show.screenSize, show.heartbeat, show.isOnline, show.version,
                        show.firmware, show.width, show.remark, show.labelId,
                        tempInfo
                    )
                    dataList.add(tagInfo)
                }
            }
        }

        // The rebuilt list goes in the list slot while data stays null; the code passes through
        // and a null message becomes "".
        return ResponseResult(result.code, result.msg ?: "", data = null, dataList)
    }


    /**Modify tag remark */
    suspend fun updateRemark(tagId: String, remark: String): ResponseResult<String> {
        val data = UpdateRemark(tagId, remark, token)
        val body = ServerConfig.createJsonBody(toJson(data))
        return execute(apiService.updateRemark(body))
    }

}
