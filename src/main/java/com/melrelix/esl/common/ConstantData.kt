package com.melrelix.esl.common

import androidx.collection.ArrayMap
import com.kunminx.architecture.ui.callback.UnPeekLiveData
import com.melrelix.esl.common.entity.TemplateSelectEntity
import com.melrelix.esl.network.response.BelongItemData
import com.melrelix.esl.network.response.DataItemData
import com.melrelix.esl.network.response.FieldItem
import com.melrelix.esl.network.response.FieldItemShow
import com.melrelix.esl.network.response.GatewayItem
import com.melrelix.esl.network.response.GetUserInfo
import com.melrelix.esl.network.response.QueryTagBind
import com.melrelix.esl.network.response.TagInfoItem
import com.melrelix.esl.network.response.TagWithTemplateInfo
import com.melrelix.esl.network.response.UserInfo
import com.melrelix.esl.template.bean.DoorTagInfoItem
import com.melrelix.esl.template.bean.TemplateDetailBean
import com.melrelix.esl.template.entity.ScreenData
import java.util.Locale
import kotlin.Pair
import com.melrelix.common.util.LanguageUtil

/**
 *<pre>
 * describe : 用于存放一些常用数据
 *</pre>
 */
object ConstantData {

    var itemData: DataItemData? = null

    var itemData2: DataItemData? = null

    // 标签信息
    var tagInfoItem: TagInfoItem? = null

    var userInfo: UserInfo? = null

    // 内存当前的字段数据
    var dataItemData: List<QueryTagBind>? = null

    // 本地选择的字段列表
    lateinit var selectDataFieldList: ArrayList<FieldItemShow>

    // 本地修改错误的字段列表
    var errorListData: List<FieldItemShow>? = null

    var fieldDataList: List<FieldItem>? = null

    var isEditTagBind: Boolean = false

    var dataTagItem: DoorTagInfoItem? = null

    // 模板详细数据
    var result1: TemplateDetailBean? = null
    var result2: TemplateDetailBean? = null
    var result3: TemplateDetailBean? = null

    //标签绑定信息，里面包含了模板的details
    var tagWithTemplateInfo: TagWithTemplateInfo? = null

    var belongItemData: BelongItemData? = null

    // 操作权限
    var fieldPermission: ArrayList<String>? = null

    var getUserInfo: GetUserInfo? = null

    /**
     * Filled in BaseTagApp.onCreate as code to (display name, Locale). The capacity of 7 is only
     * an initial size, and both collections grow past it.
     */
    val localeLanguageList = ArrayList<Pair<String, Pair<String, Locale>>>(7)
    val languageMap: ArrayMap<String, Locale> = ArrayMap(7)

    /**
     * The initializer skips the setter, so the starting "zh" is never passed to LanguageUtil. Only
     * a later assignment pushes a language.
     */
    var language = "zh"
        set(value) {
            LanguageUtil.instance.setLanguage(value)
            field = value
        }
    var tempStoreId = ""
    var storeName = ""

    // 缓存屏幕参数
    var screenInfoMap = ArrayMap<String, ScreenData>()

    var isSameTemplateImage = false

    var brushImageAData: String? = null
    var brushImageBData: String? = null
    var brushImageCData: String? = null
    var brushImageDData: String? = null
    var brushImageEData: String? = null

    var isCompressC: Boolean = true
    var isCompressD: Boolean = true
    var isCompressE: Boolean = true
    var isCompressA: Boolean = true
    var isCompressB: Boolean = true

    // 设置时同时推送到 dataModifyIndexLiveData
    var dataModifyIndex = 0
        set(value) {
            // The field is stored first, so a reader of dataModifyIndex already sees the new value
            // before the posted value is delivered.
            field = value
            dataModifyIndexLiveData.postValue(field)
        }

    var dataModifyIndexLiveData = UnPeekLiveData<Int>()

    // 是否可以读NFC
    var canReadNFC = false

    // 选择的模板
    var selectTemplateDataLiveData: UnPeekLiveData<TemplateSelectEntity> = UnPeekLiveData.Builder<TemplateSelectEntity>()
        .setAllowNullValue(false)
        .create()

    /**
     * These references are fixed; callers change the contents in place.
     */
    val list = ArrayList<GatewayItem>()
    val filterList = ArrayList<GatewayItem>()

    var selectGatewayMac: String? = null

    var demoData1 = ""
    var demoData2 = ""
    var demoData3 = ""

    /**
     * Read and reset by MainFragment to go straight to home once.
     */
    var needAutoLogin = false
}
