/*
 * Fetches gateways and filters them, keeping both lists in the shared ConstantData object.
 * getGatewayList clears list and filterList, fetches from the repo, and on a 200 response with
 * items fills list with the gateway whose mac equals selectGatewayMac moved to the front, then
 * copies list into filterList. filterGateway rebuilds filterList from list, so it finds nothing
 * until getGatewayList has filled list.
 */
package com.melrelix.esl.common.vm

import androidx.lifecycle.viewModelScope
import com.melrelix.common.bean.ResponseMsgBean
import com.melrelix.common.util.TagMutableLiveData
import com.melrelix.esl.common.ConstantData
import com.melrelix.esl.common.base.BaseTagViewModel
import com.melrelix.esl.network.response.GatewayItem
import com.melrelix.esl.network.response.ResponseResult
import com.melrelix.esl.service_tag.GatewayRepo
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GatewayViewModel : BaseTagViewModel<GatewayRepo>() {
    fun filterGateway(filter: String, result: (List<GatewayItem>) -> Unit) {
        viewModelScope.launch(Dispatchers.Main) {
            with(ConstantData) {
                filterList.clear()
                // An empty filter copies every gateway. Otherwise the else-if adds each matching
                // item at most once.
                if (filter.isEmpty()) {
                    filterList.addAll(list)
                } else {
                    list.forEach {
                        // The name match is case-sensitive. The mac match drops colons and
                        // lowercases the address, so "aabb" matches "AA:BB:..." but "AA:BB" never
                        // does.
                        if (it.name != null && it.name!!.contains(filter)) {
                            filterList.add(it)
                        } else if (it.mac != null && it.mac!!.replace(":", "").lowercase(Locale.getDefault()).contains(filter)) {
                            filterList.add(it)
                        }
                    }
                }
            }
            withContext(Dispatchers.Main) {
                // The callback gets the shared filterList itself, which later calls clear and
                // refill.
                result.invoke(ConstantData.filterList)
            }
        }
    }


    override fun initialTagRepo(msgLiveData: TagMutableLiveData<ResponseMsgBean>) = GatewayRepo(msgLiveData)

    suspend fun getGatewayList(): ResponseResult<GatewayItem> {
        with(ConstantData) {
            list.clear()
            filterList.clear()
        }
        val result = repo.getGatewayList()
        val data = result.items
        // On a non-200 code or empty items, the result is returned with both lists left empty.
        if (result.code != 200 || data.isNullOrEmpty()) return result
        val indexSize = data.size
        if (ConstantData.selectGatewayMac.isNullOrEmpty()) {
            ConstantData.list.addAll(data)
        } else {
            var selectIndex = -1
            // data[0] is only a placeholder; selectItem is used only when a match sets
            // selectIndex.
            var selectItem = data[0]
            for (index in 0 until indexSize) {
                if (ConstantData.selectGatewayMac!! == data[index].mac) {
                    selectIndex = index
                    selectItem = data[index]
                    break
                }
            }
            with(ConstantData) {
                list.addAll(data)
                // For data [A, B, C] where C's mac is selected, list becomes [C, A, B].
                if (selectIndex != -1) {
                    list.removeAt(selectIndex)
                    list.add(0, selectItem)
                }
            }
        }
        with(ConstantData) {
            filterList.addAll(list)
        }
        return result
    }


}
