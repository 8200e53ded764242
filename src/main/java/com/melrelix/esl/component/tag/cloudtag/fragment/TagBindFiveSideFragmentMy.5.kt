/*
 * Holds the state for binding a tag with five display sides, A to E: each side has its template
 * demo data, its selected item, its data id, its preview map and its TemplateView.
 * setDefaultTemplate fills the demo data and previews from ConstantData.dataTagItem, renders each
 * side, then calls resetTemplateView(0). The updateData methods copy an item's "id" into the
 * side's id field and set the detail and id views by offline or NFC mode. The updatePreview
 * methods rebuild a side's preview and render it only when that side already has demo data. The
 * template views and fieldDataList are lateinit and must be assigned before any of this runs.
 */
package com.melrelix.esl.component.tag.cloudtag.fragment

import android.text.TextUtils
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.melrelix.esl.common.ConstantData
import com.melrelix.esl.common.base.TagBindAutoConnectFragment
import com.melrelix.esl.common.entity.ScreenContext
import com.melrelix.esl.common.interface11.ActivityResultReceiver
import com.melrelix.esl.common.util.DynamicFields
import com.melrelix.esl.network.response.DataItemData
import com.melrelix.esl.network.response.FieldItem
import com.melrelix.esl.network.response.TemplateGetData
import com.melrelix.esl.template.TemplateUtil
import com.melrelix.esl.template.TemplateView
import com.melrelix.esl.template.bean.DoorTagInfoItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TagBindFiveSideFragmentMy : TagBindAutoConnectFragment(), View.OnClickListener,
    ActivityResultReceiver {
    /**
     * 显示在屏幕上 D 面的标签信息
     */
    private var goodsD: DataItemData? = null
    /**
     * Selected item for side E, set by selectDataE.
     */
    private var goodsE: DataItemData? = null

    /**
     * dema数据  A 面的标签 demadata
     */
    private var demaDataA: String? = null
    /**
     * Demo data for sides B to E. A null or empty value makes the matching updatePreview method
     * store the preview without rendering it.
     */
    private var demaDataB: String? = null
    private var demaDataC: String? = null
    private var demaDataD: String? = null
    private var demaDataE: String? = null

    /**
     * Getting the Currently Selected Label ID
     */
    private var dataIdA: String? = null
    /**
     * Ids for sides B to E, taken from the item entry whose key is "id".
     */
    private var dataIdB: String? = null
    private var dataIdC: String? = null
    private var dataIdD: String? = null
    private var dataIdE: String? = null

    /**
     * Preview maps per side, keyed by field name. Maps built by transPreviewData hold Pair("",
     * value) for each field.
     */
    private var previewA: HashMap<String, Pair<String, String>>? = null
    private var previewB: HashMap<String, Pair<String, String>>? = null
    private var previewC: HashMap<String, Pair<String, String>>? = null
    private var previewD: HashMap<String, Pair<String, String>>? = null
    private var previewE: HashMap<String, Pair<String, String>>? = null


    /**
     * Reading any of these before assignment throws UninitializedPropertyAccessException;
     * setDefaultTemplate and the updatePreview methods read them.
     */
    private lateinit var teTemplateA: TemplateView
    private lateinit var teTemplateB: TemplateView
    private lateinit var teTemplateC: TemplateView
    private lateinit var teTemplateD: TemplateView
    private lateinit var teTemplateE: TemplateView

    /**
     * Passed to DynamicFields.bindIDTextView for every side; it is lateinit, so it must be set
     * before any updateData method runs.
     */
    internal lateinit var fieldDataList: List<FieldItem>

    /**
     * Together with isOffLine(), this selects the branch in the updateData methods that hides the
     * id text.
     */
    private var isNFC = false

    /**
     * The block waits until the lifecycle is at least RESUMED. The !! reads goodsD when the block
     * runs, so if selectDataD is called again before then, the block uses the newest item.
     */
    private fun selectDataD(itemData: DataItemData) {
        goodsD = itemData
        lifecycleScope.launchWhenResumed {
            updatePreviewD(this@TagBindFiveSideFragmentMy.goodsD!!)
        }
    }

    private fun selectDataE(itemData: DataItemData) {
        goodsE = itemData
        lifecycleScope.launchWhenResumed {
            updatePreviewE(this@TagBindFiveSideFragmentMy.goodsE!!)
        }
    }

    /**
     * Stores the demo data on ctx first. If that is empty, any earlier retry job is cancelled so
     * each context has only one refetch running. A new fetch by demoId is started, and the method
     * returns without calling updateView with empty data.
     */
    private suspend fun selectTemplate(ctx: ScreenContext, result: TemplateGetData) {
        ctx.updateDemoData(result.demoData)
        if (TextUtils.isEmpty(ctx.demoData)) {
            ctx.retryJob?.cancel()
            // No demo data yet: fetch the template again, then refresh the view
            ctx.updateRetryJob(lifecycleScope.launch(Dispatchers.Main) {
                // A null demoId is sent as an empty string.
                val response = tagViewModel.templateGet(result?.demoId.orEmpty())
                // On any other code nothing is updated, and the view keeps its previous state.
                if (response.code == 200) {
                    ctx.updateDemoData(response.data?.demoData)
                    ctx.updateView(result?.demoName.orEmpty())
                    ctx.resetTemplateView()
                }
            })
            return
        } else {
            ctx.updateView(result.demoName.orEmpty())
        }
    }

    /**
     * Side matching is exact and case-sensitive: an item with side "a" matches no branch and is
     * ignored. When two items name the same side, the later one overwrites the earlier demo data
     * and preview.
     */
    internal fun setDefaultTemplate() {
        val dataTagItem = ConstantData.dataTagItem
        dataTagItem?.templateDataPreview?.forEach {
            if (it.map?.side.orEmpty().isNotEmpty() && it.map?.demoData.orEmpty().isNotEmpty()) {
                if (it.map?.side == "A") {
                    demaDataA = it.map?.demoData
                    previewA = transPreviewData(it)
                    updateTemplateView(teTemplateA, demaDataA ?: "", "", previewA ?: HashMap())
                } else if (it.map?.side == "B") {
                    demaDataB = it.map?.demoData
                    previewB = transPreviewData(it)
                    updateTemplateView(teTemplateB, demaDataB ?: "", "", previewB ?: HashMap())
                } else if (it.map?.side == "C") {
                    demaDataC = it.map?.demoData
                    previewC = transPreviewData(it)
                    updateTemplateView(teTemplateC, demaDataC ?: "", "", previewC ?: HashMap())
                } else if (it.map?.side == "D") {
                    demaDataD = it.map?.demoData
                    previewD = transPreviewData(it)
                    updateTemplateView(teTemplateD, demaDataD ?: "", "", previewD ?: HashMap())
                } else if (it.map?.side == "E") {
                    demaDataE = it.map?.demoData
                    previewE = transPreviewData(it)
                    updateTemplateView(teTemplateE, demaDataE ?: "", "", previewE ?: HashMap())
                }
            } else {
                // This skips only this item. Later previews are still applied, and
                // resetTemplateView(0) is still called.
                return@forEach
            }
        }
        // Runs even when dataTagItem is null or has no previews.
        resetTemplateView(0)
    }

    /**
     * Merges the item's goods JSON into its preview through addPreviewData, then wraps each value
     * with an empty first element. For example, preview {"name":"Tea"} becomes {"name": ("",
     * "Tea")}.
     */
    private fun transPreviewData(tagInfo: DoorTagInfoItem.TemplateDataPreviewBean): java.util.HashMap<String, Pair<String, String>> {
        tagInfo.addPreviewData(TemplateUtil.instance.jsonToMap(tagInfo.goods))
        var map = tagInfo.preview
        var pair = HashMap<String, Pair<String, String>>(map.size)
        map.forEach {
            pair.put(it.key, Pair("", it.value))
        }
        return pair
    }

    /**
     * Every entry is scanned, so when several entries have the key "id" the last one wins. If none
     * has it, dataIdA keeps its previous value. In offline or NFC mode, tvIdA is INVISIBLE, which
     * keeps its layout space, and the detail view is shown only when an id exists. Online, tvIdA
     * is shown and the detail view's visibility is left unchanged.
     */
    private fun updateDataA(goods: DataItemData) {
        for (item in goods.dataArray) {
            if ("id" == item.key) {
                dataIdA = item.value
            }
        }
        val binding = getBinding()
        DynamicFields.bindIDTextView(goods, fieldDataList, binding.itemDataDetailA.tvDataLabel1)
        DynamicFields.bindIDTextView(goods, fieldDataList, binding.tvIdA)
        if (isOffLine() || isNFC) {
            if (!TextUtils.isEmpty(dataIdA)) {
                binding.itemDataDetailA.root.visibility = View.VISIBLE
            } else {
                binding.itemDataDetailA.root.visibility = View.GONE
            }
            binding.tvIdA.visibility = View.INVISIBLE
        } else {
            binding.tvIdA.visibility = View.VISIBLE
        }
    }

    /**
     * Same steps as updateDataA, for side B's id, detail view and id text.
     */
    private fun updateDataB(goods: DataItemData) {
        for (item in goods.dataArray) {
            if ("id" == item.key) {
                dataIdB = item.value
            }
        }
        val binding = getBinding()
        DynamicFields.bindIDTextView(goods, fieldDataList, binding.itemDataDetailB.tvDataLabel1)
        DynamicFields.bindIDTextView(goods, fieldDataList, binding.tvIdB)
        if (isOffLine() || isNFC) {
            if (!TextUtils.isEmpty(dataIdB)) {
                binding.itemDataDetailB.root.visibility = View.VISIBLE
            } else {
                binding.itemDataDetailB.root.visibility = View.GONE
            }
            binding.tvIdB.visibility = View.INVISIBLE
        } else {
            binding.tvIdB.visibility = View.VISIBLE
        }
    }

    /**
     * Same steps as updateDataA, for side C.
     */
    private fun updateDataC(goods: DataItemData) {
        for (item in goods.dataArray) {
            if ("id" == item.key) {
                dataIdC = item.value
            }
        }
        val binding = getBinding()
        DynamicFields.bindIDTextView(goods, fieldDataList, binding.itemDataDetailC.tvDataLabel1)
        DynamicFields.bindIDTextView(goods, fieldDataList, binding.tvIdC)
        if (isOffLine() || isNFC) {
            if (!TextUtils.isEmpty(dataIdC)) {
                binding.itemDataDetailC.root.visibility = View.VISIBLE
            } else {
                binding.itemDataDetailC.root.visibility = View.GONE
            }
            binding.tvIdC.visibility = View.INVISIBLE
        } else {
            binding.tvIdC.visibility = View.VISIBLE
        }
    }

    /**
     * Same steps as updateDataA, for side D.
     */
    private fun updateDataD(goods: DataItemData) {
        for (item in goods.dataArray) {
            if ("id" == item.key) {
                dataIdD = item.value
            }
        }
        val binding = getBinding()
        DynamicFields.bindIDTextView(goods, fieldDataList, binding.itemDataDetailD.tvDataLabel1)
        DynamicFields.bindIDTextView(goods, fieldDataList, binding.tvIdD)
        if (isOffLine() || isNFC) {
            if (!TextUtils.isEmpty(dataIdD)) {
                binding.itemDataDetailD.root.visibility = View.VISIBLE
            } else {
                binding.itemDataDetailD.root.visibility = View.GONE
            }
            binding.tvIdD.visibility = View.INVISIBLE
        } else {
            binding.tvIdD.visibility = View.VISIBLE
        }
    }

    /**
     * Same steps as updateDataA, for side E.
     */
    private fun updateDataE(goods: DataItemData) {
        for (item in goods.dataArray) {
            if ("id" == item.key) {
                dataIdE = item.value
            }
        }
        val binding = getBinding()
        DynamicFields.bindIDTextView(goods, fieldDataList, binding.itemDataDetailE.tvDataLabel1)
        DynamicFields.bindIDTextView(goods, fieldDataList, binding.tvIdE)
        if (isOffLine() || isNFC) {
            if (!TextUtils.isEmpty(dataIdE)) {
                binding.itemDataDetailE.root.visibility = View.VISIBLE
            } else {
                binding.itemDataDetailE.root.visibility = View.GONE
            }
            binding.tvIdE.visibility = View.INVISIBLE
        } else {
            binding.tvIdE.visibility = View.VISIBLE
        }
    }

    /**
     * Always replaces previewA, even when there is no demo data to render it with. In that case
     * the new map is only stored.
     */
    private fun updatePreviewA(dataItemData: DataItemData) {
        previewA = DataItemDataToPreview(dataItemData)
        if (!TextUtils.isEmpty(demaDataA)) {
            updateTemplateView(teTemplateA, demaDataA ?: "", "", previewA ?: HashMap())
        }
    }

    /**
     * Same as updatePreviewA, using side B's demo data and template view.
     */
    private fun updatePreviewB(dataItemData: DataItemData) {
        previewB = DataItemDataToPreview(dataItemData)
        if (!TextUtils.isEmpty(demaDataB)) {
            updateTemplateView(teTemplateB, demaDataB ?: "", "", previewB ?: HashMap())
        }
    }

}
