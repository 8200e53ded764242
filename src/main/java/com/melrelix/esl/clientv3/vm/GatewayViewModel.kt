/*
 * Loads gateways through GatewayRepo into a master list and keeps a public second list holding the
 * entries that match a text filter. getGatewayList must run first to fill allGateways;
 * filterGateway then rebuilds filteredGateways from it on the main thread and passes that same
 * list to the caller.
 */
package com.melrelix.esl.clientv3.vm

import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import com.melrelix.common.bean.ResponseMsgBean
import com.melrelix.esl.clientv3.base.BaseTagViewModel
import com.melrelix.esl.clientv3.repo.GatewayRepo
import com.melrelix.esl.clientv3.util.TagMutableLiveData
import com.melrelix.esl.network.response.GatewayItem
import com.melrelix.esl.network.response.ResponseResult
import java.net.HttpURLConnection
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GatewayViewModel : BaseTagViewModel<GatewayRepo>() {
    /**
     * Master copy from the last successful load, with the selected gateway first; filtering never
     * changes it.
     */
    private val allGateways = arrayListOf<GatewayItem>()
    val filteredGateways= arrayListOf<GatewayItem>()

    var selectedMac:String?=null



    /**
     * The callback receives the live filteredGateways instance, so a later filter or load clears
     * and refills what it holds.
     */
    fun filterGateway(filter: String,result:(ArrayList<GatewayItem>)->Unit) {
        viewModelScope.launch(Dispatchers.Main){
            filteredGateways.clear()

            if(filter.isEmpty()){
                filteredGateways.addAll(allGateways)
            }else{
                allGateways.forEach {
                    val name = it.name
                    val mac = it.mac

                    val nameIsOk = name?.contains(filter) ?: false
                    // Name matching is case-sensitive, while the MAC loses its colons and is
                    // lowercased first: "AA:BB:CC" becomes "aabbcc", so the filter "bbc" matches
                    // but "BB:C" does not.
                    val macIsOk = mac?.replace(":", "")?.lowercase(Locale.getDefault())?.contains(filter) ?: false

                    if(macIsOk||nameIsOk){
                        filteredGateways.add(it)
                    }
                }
            }

            withContext(Dispatchers.Main){
                result(filteredGateways)
            }
        }
    }

    /**
     * Both lists are emptied before the query, so they stay empty on a non-200 code or empty
     * items; the response is returned as received.
     */
    suspend fun getGatewayList(): ResponseResult<GatewayItem> {
        allGateways.clear()
        filteredGateways.clear()
        return repo.queryGatewayList().apply {
            if(code==HttpURLConnection.HTTP_OK&&items!=null&&items!!.isNotEmpty()){

                // Move the selected gateway, if present, to the top of the list
                if(!TextUtils.isEmpty(selectedMac)){
                    var targetPos=0
                    var targetGateway=items!![0]
                    for (i in items!!.indices) {
                        val next = items!![i]
                        if(selectedMac==next.mac){
                            targetPos=i
                            targetGateway=next
                            break
                        }
                    }
                    allGateways.addAll(items!!)
                    // For items [A,B,C] with selectedMac equal to C's mac, targetPos is 2 and the
                    // list becomes [C,A,B]; a MAC with no match leaves targetPos at 0, so nothing
                    // moves.
                    if(targetPos!=0){
                        allGateways.removeAt(targetPos)
                        allGateways.add(0,targetGateway)
                    }
                }else{
                    allGateways.addAll(items!!)
                }
                filteredGateways.addAll(allGateways)
            }
        }
    }

    override fun createRepo(msgLiveData: TagMutableLiveData<ResponseMsgBean>): GatewayRepo {
        return GatewayRepo(msgLiveData)
    }

}
