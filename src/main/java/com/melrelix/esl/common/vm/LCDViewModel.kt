/*
 * Gives a screen layer suspend calls and flows for LCD tags, ESL labels, Wi-Fi and MQTT setup,
 * binding and templates, all served by an LCDRepo. initialTagRepo builds that repository around
 * the shared message live data, and every other member calls through repo. Some members pass the
 * repository result back unchanged. Others reduce it to a ResponseMsgBean, reject missing inputs
 * before calling the repository, or return a Flow that emits only failure messages while
 * successful data goes to a callback.
 */
package com.melrelix.esl.common.vm

import app.res2.StringResources
import com.melrelix.common.bean.ResponseMsgBean
import com.melrelix.common.util.TagMutableLiveData
import com.melrelix.common.util.iLog
import com.melrelix.esl.common.base.BaseTagViewModel
import com.melrelix.esl.common.util.PublicRequest
import com.melrelix.esl.network.entity.DemoIdMap
import com.melrelix.esl.network.entity.LCDBrushDataTemplate
import com.melrelix.esl.network.response.BaseListResponse
import com.melrelix.esl.network.response.LCDTagBind
import com.melrelix.esl.network.response.LcdVO
import com.melrelix.esl.network.response.FieldItem
import com.melrelix.esl.network.response.LCDTemplate
import com.melrelix.esl.network.response.TagInfoItem
import com.melrelix.esl.service_lcd.LCDRepo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class LCDViewModel : BaseTagViewModel<LCDRepo>() {
    private val TAG: String = "LCDViewModel"

    /**
     * Hands the message live data straight to LCDRepo's constructor.
     */
    override fun initialTagRepo(msgLiveData: TagMutableLiveData<ResponseMsgBean>): LCDRepo {
        return LCDRepo(msgLiveData)
    }

    /**
     * This member and the other one-line members return whatever the matching repository call
     * returns, with no checks or wrapping.
     */
    suspend fun addEslLabel(deviceMac:String,type:Int)=   repo.addEslLabel(deviceMac, type)

    suspend fun getEslLabelListByFilter( type: Int, pageIndex: Int, queryString: String)  =
       repo.getEslLabelListByFilter(type, pageIndex, queryString)

    suspend fun getEslLabelList( type: Int, pageIndex: Int, queryString: String)  =  repo.getEslLabelList(type, pageIndex, queryString)

    suspend fun lcdPage( pageIndex: Int, queryString: String)  =  repo.lcdPage( pageIndex, queryString)

    suspend fun addLcdByBatch(lcdVOList: List<LcdVO>)  = repo.addLcdByBatch(lcdVOList)

    /**
     * Keeps only the response's code and msg, so the caller gets no payload from the delete.
     */
    suspend fun deleteLcd(id: String): ResponseMsgBean {
        val response = repo.deleteLcd(id)
        return ResponseMsgBean(response.code, response.msg)
    }
    suspend fun addLcd(deviceMac:String,deviceName:String,bluetoothName:String)= repo.addLcd(deviceMac, deviceName, bluetoothName)

    suspend fun sendWifi(mac:String,ssid:String,password:String,secType:Int)=  repo.sendWifi(mac, ssid, password, secType)

    suspend fun getEslMqttConfig(mac:String,type:Int)=   repo.getEslMqttConfig(mac,type)

    suspend fun getMqttStatus(mac:String)= repo.getMqttStatus(mac)

    /**
     * As with deleteLcd, the repository response is cut down to its code and msg.
     */
    suspend fun bindLCDTwoSide( mac: String, lcdBrushDataTemplateList: MutableList<LCDBrushDataTemplate>): ResponseMsgBean {
        val response = repo.bindLCDTwoSide(mac, lcdBrushDataTemplateList)
        return ResponseMsgBean(response.code, response.msg)
    }

    /**
     * repo.unbindLCD already yields a ResponseMsgBean, so it is returned as is rather than
     * rebuilt.
     */
    suspend fun unbindLCD( lcdMac: String): ResponseMsgBean {
        val response = repo.unbindLCD(lcdMac)
        return response
    }

    /**
     * 查询绑定数据
     */
    fun requesLCDUnbind(
        mac: String,
        nextAction: (List<LCDTagBind>?, List<FieldItem>?) -> Unit
    ) = flow {
        //全局查询商品绑定的动态字段Requesting the binding dynamic field of a product
        val allField = PublicRequest.getDynamicField(repo)
        // Every later path needs allField.items, so a non-200 code ends the flow before the bind
        // query runs, and the collector receives one message carrying that code.
        if (allField.code != 200) {
            iLog(TAG, "handleDataWithTag 动态字段获取失败！ ${allField.code}")
            emit(ResponseMsgBean(allField.code, getString(StringResources.retry_get_data_please)))
            return@flow
        }

        //Query bound data through Mac address
        val response1 = repo.queryLCDBind(mac)

        // On success the flow emits nothing; the result goes only through nextAction. A null list,
        // an empty list, or a first entry with null goods all produce nextAction(null, fields).
        // Only index 0 is checked, so a list whose later entries lack goods is still passed on
        // whole.
        if (response1.code == 200) {
            if (response1.data != null && response1.data!!.isNotEmpty()) {

                if (response1.data!![0].goods != null) {
                    nextAction(response1.data, allField.items)
                } else {
                    iLog(TAG, "requesLCDUnbind 查询到的数据（商品）为空")
                    nextAction(null, allField.items)
                }
            } else {
                iLog(TAG, "requesLCDUnbind 查询到的数据（商品）为空")
                nextAction(null, allField.items)
            }
        } else {
            // A failed bind query emits its own code with the same retry text as a failed field
            // lookup.
            iLog(TAG, "handleDataWithTag 查询绑定数据失败！ ${response1.code}")
            emit(ResponseMsgBean(response1.code, getString(StringResources.retry_get_data_please)))
        }
    }

    suspend fun tagLCDBindUpdate(
        dataId: String?,
        mac: String?,
        templateIdBean: DemoIdMap
    ): ResponseMsgBean {
        // mac is tested before dataId, so with both null the result is 201 (no tag selected), and
        // the repository is called only when both are present.
        when {
            mac == null -> return ResponseMsgBean(
                201,
                getString(StringResources.no_select_tag),
            )

            dataId == null -> return ResponseMsgBean(
                202,
                getString(StringResources.no_select_data),
            )

            else -> {
                val tagBean = repo.tagLCDBindUpdate(dataId, mac, templateIdBean)
                return ResponseMsgBean(tagBean.code, tagBean.msg)
            }
        }
    }

    suspend fun bindLCDMultiData(
        goodsId: List<String>?,
        mac: String?,
        templateIdBean: DemoIdMap
    ): ResponseMsgBean {
        // Only null is rejected here, so an empty goodsId list still reaches the repository; with
        // both inputs null the result is 201.
        when {
            mac == null -> return ResponseMsgBean(
                201,
                getString(StringResources.no_select_tag),
            )

            goodsId == null -> return ResponseMsgBean(
                202,
                getString(StringResources.no_select_data),
            )

            else -> {
                val tagBean = repo.bindLCDMultiData(goodsId, mac, templateIdBean)
                return ResponseMsgBean(tagBean.code, tagBean.msg)
            }
        }
    }

    /**
     * 查询绑定数据
     */
    fun findByMac(
        mac: String,
        nextAction: (TagInfoItem) -> Unit
    ): Flow<ResponseMsgBean> = flow {
        val response = repo.findTagByMac(mac)
        // Three outcomes: a non-200 code emits that code, a 200 with null data emits 201, and a
        // 200 with data calls nextAction and emits nothing.
        if (response.code != 200) {
            emit(ResponseMsgBean(response.code, getString(StringResources.retry_get_data_please)))
            return@flow
        }
        //重新赋值查询结果（LCDBind）Reset query result
        if (response.data != null) {
            nextAction(response.data!!)
        } else {
            emit(ResponseMsgBean(201, getString(StringResources.retry_get_data_please)))
            return@flow
        }
    }

    /**
     * 获取lcd模板
     * Get lcd template list
     */
    suspend fun queryLCDTemplateList(
        screenId: String,
        templateId: String,
        pageIndex: Int,
        query: String,
        templateType: Int
    ): BaseListResponse<LCDTemplate> = repo.queryLCDTemplateList(templateId, screenId, pageIndex, query, templateType)


}
