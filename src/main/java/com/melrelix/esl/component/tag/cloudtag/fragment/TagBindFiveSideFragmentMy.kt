package com.melrelix.esl.component.tag.cloudtag.fragment

import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.melrelix.common.extension.FragmentBindingDelegate
import com.melrelix.esl.common.base.TagBindAutoConnectFragment
import com.melrelix.esl.common.ble.DeviceViewModel
import com.melrelix.esl.common.interface11.ActivityResultReceiver
import com.melrelix.esl.component.tag.cloudtag.R
import com.melrelix.esl.component.tag.cloudtag.databinding.TagFragmentTagBindFiveSideBinding
import com.melrelix.esl.network.entity.BindScreenInfo
import com.melrelix.esl.network.response.DataItemData
import com.melrelix.esl.network.response.DataItemType
import com.melrelix.esl.network.response.FieldItem
import com.melrelix.esl.network.response.QueryTagBind
import com.melrelix.esl.template.TemplateView
import kotlinx.coroutines.Job
import java.util.ArrayList
import java.util.HashMap

class TagBindFiveSideFragmentMy :
    TagBindAutoConnectFragment(R.layout.tag_fragment_tag_bind_five_side), View.OnClickListener,
    ActivityResultReceiver {

    private val binding by FragmentBindingDelegate(TagFragmentTagBindFiveSideBinding::class.java)

    private lateinit var tvASIde: TextView
    private lateinit var tvBSIde: TextView
    private lateinit var tvCSIde: TextView
    private lateinit var tvDSIde: TextView
    private lateinit var tvESIde: TextView

    private var listener: TagBindNewFragmentMy.onClickListener? = null


    //真实屏幕信息
    private val screenInfoA: BindScreenInfo = BindScreenInfo()
    private val screenInfoB: BindScreenInfo = BindScreenInfo()
    private val screenInfoC: BindScreenInfo = BindScreenInfo()
    private val screenInfoD: BindScreenInfo = BindScreenInfo()
    private val screenInfoE: BindScreenInfo = BindScreenInfo()

    //模板id
    private var templateIdA: String? = null
    private var templateIdB: String? = null
    private var templateIdC: String? = null
    private var templateIdD: String? = null
    private var templateIdE: String? = null

    //数据Id
    private var goodsA: DataItemData? = null
    private var goodsB: DataItemData? = null
    private var goodsC: DataItemData? = null
    private var goodsD: DataItemData? = null
    private var goodsE: DataItemData? = null

    private var dataIdA: String? = null
    private var dataIdB: String? = null
    private var dataIdC: String? = null
    private var dataIdD: String? = null
    private var dataIdE: String? = null

    //模板数据
    lateinit var templateNameArray: ArrayList<DataItemType>

    //标签绑定前的模板数据
    lateinit var myQueryTagBinds: List<QueryTagBind>

    //拿到产品特定的FieldData
    lateinit var fieldDataList: List<FieldItem>

    //模板数据
    private var demaDataA: String? = null
    private var demaDataB: String? = null
    private var demaDataC: String? = null
    private var demaDataD: String? = null
    private var demaDataE: String? = null

    //各个面数据
    private var dataItemDataA: DataItemData? = null
    private var dataItemDataB: DataItemData? = null
    private var dataItemDataC: DataItemData? = null
    private var dataItemDataD: DataItemData? = null
    private var dataItemDataE: DataItemData? = null

    //所有面的数据预览图预览图
    private var previewA: HashMap<String, Pair<String, String>>? = null
    private var previewB: HashMap<String, Pair<String, String>>? = null
    private var previewC: HashMap<String, Pair<String, String>>? = null
    private var previewD: HashMap<String, Pair<String, String>>? = null
    private var previewE: HashMap<String, Pair<String, String>>? = null

    private var deviceViewModel: DeviceViewModel? = null
    private var isNFC = false
    private var isShowGateWay = false
    private var modifyDataPos = 0
    private var chooseDataPos = 0

    private var screenId: String? = null
    private var productId: String? = null
    private var firmwareVersion: String? = null
    private var gatewayMac: String? = null

    private var teTemplateA: TemplateView? = null
    private var teTemplateB: TemplateView? = null
    private var teTemplateC: TemplateView? = null
    private var teTemplateD: TemplateView? = null
    private var teTemplateE: TemplateView? = null
    private var retryTemplateGetJobA: Job? = null
    private var retryTemplateGetJobB: Job? = null
    private var retryTemplateGetJobC: Job? = null
    private var retryTemplateGetJobD: Job? = null
    private var retryTemplateGetJobE: Job? = null

    private var templateEmptyLayoutA: LinearLayout? = null
    private var templateEmptyLayoutB: LinearLayout? = null
    private var templateEmptyLayoutC: LinearLayout? = null
    private var templateEmptyLayoutD: LinearLayout? = null
    private var templateEmptyLayoutE: LinearLayout? = null

    companion object {
        /**
         * The listener is only ever assigned here, so a fragment created any other way keeps it
         * null.
         */
        fun newInstance(listener: TagBindNewFragmentMy.onClickListener): TagBindFiveSideFragmentMy {
            val fragment = TagBindFiveSideFragmentMy()
            fragment.listener = listener
            return fragment
        }
    }

    /**
     * Builds one side's preview map from its data item, with one entry per key in dataArray
     * holding an empty first component and the item's value. An empty dataArray gives an empty
     * map.
     */
    private fun DataItemDataToPreview(dataItemData: DataItemData): HashMap<String, Pair<String, String>> {
        val size = dataItemData.dataArray.size
        var newMap = HashMap<String, Pair<String, String>>(size)
        for (x in dataItemData.dataArray) {
            // A repeated key replaces the earlier entry, so the map can end up smaller than
            // dataArray.size. That size only presizes the map.
            newMap.put(x.key, Pair("", x.value))
        }
        return newMap
    }

    /**
     * Highlights the tab for one side, where 0 to 4 stand for A to E. All five tabs are reset
     * first, so at most one stays highlighted. Any other value leaves all five grey and without
     * underline.
     */
    private fun chooseSide(side: Int) {
        tvASIde.setTextColor(Color.parseColor("#8886A8"))
        tvBSIde.setTextColor(Color.parseColor("#8886A8"))
        tvCSIde.setTextColor(Color.parseColor("#8886A8"))
        tvDSIde.setTextColor(Color.parseColor("#8886A8"))
        tvESIde.setTextColor(Color.parseColor("#8886A8"))

        // Masking with the inverted flag clears only the underline bit. Other paint flags on the
        // view, such as anti-aliasing, are left as they were.
        tvASIde.paintFlags = tvASIde.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
        tvBSIde.paintFlags = tvBSIde.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
        tvCSIde.paintFlags = tvCSIde.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
        tvDSIde.paintFlags = tvDSIde.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
        tvESIde.paintFlags = tvESIde.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()

        // The reset above has to run before this, or the tab chosen earlier would keep its colour
        // and underline next to the new one.
        when (side) {
            0 -> {
                tvASIde.setTextColor(Color.parseColor("#4D52DB"))
                tvASIde.paintFlags = tvASIde.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            }
            1 -> {
                tvBSIde.setTextColor(Color.parseColor("#4D52DB"))
                tvBSIde.paintFlags = tvBSIde.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            }
            2 -> {
                tvCSIde.setTextColor(Color.parseColor("#4D52DB"))
                tvCSIde.paintFlags = tvCSIde.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            }
            3 -> {
                tvDSIde.setTextColor(Color.parseColor("#4D52DB"))
                tvDSIde.paintFlags = tvDSIde.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            }
            4 -> {
                tvESIde.setTextColor(Color.parseColor("#4D52DB"))
                tvESIde.paintFlags = tvESIde.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            }
        }
    }

}
