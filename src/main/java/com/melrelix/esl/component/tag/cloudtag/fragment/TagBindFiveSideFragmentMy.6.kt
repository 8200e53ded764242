/*
 * Keeps goods data, screen info and template labels for five tag sides, A to E, and renders
 * template previews for sides C, D and E. updateSide fills one side's goods and screen info from a
 * bind query. updateSideTemplate collects template id and name pairs and overwrites the given
 * screen info. updateTemplate then matches each side's templateId against those pairs to set the
 * side's name label. The preview updaters for C to E build a preview map from goods and render it
 * on the main dispatcher, but only when that side's template data string is non-empty.
 */
package com.melrelix.esl.component.tag.cloudtag.fragment

import android.text.TextUtils
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.melrelix.common.util.eLog
import com.melrelix.esl.common.base.TagBindAutoConnectFragment
import com.melrelix.esl.common.interface11.ActivityResultReceiver
import com.melrelix.esl.network.entity.BindScreenInfo
import com.melrelix.esl.network.response.DataItemData
import com.melrelix.esl.network.response.DataItemType
import com.melrelix.esl.network.response.QueryTagBind
import com.melrelix.esl.network.response.TemplateGetData
import com.melrelix.esl.template.TemplateUtil
import com.melrelix.esl.template.TemplateView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TagBindFiveSideFragmentMy : TagBindAutoConnectFragment(), View.OnClickListener, ActivityResultReceiver {
    /**
     * Goods for each side, set by updateSide and null until that side has been queried.
     */
    private var dataItemDataA: DataItemData? = null
    private var dataItemDataB: DataItemData? = null
    private var dataItemDataC: DataItemData? = null
    private var dataItemDataD: DataItemData? = null
    private var dataItemDataE: DataItemData? = null

    private lateinit var teTemplateC: TemplateView
    private lateinit var teTemplateD: TemplateView
    private lateinit var teTemplateE: TemplateView

    /**
     * Template data per side; while null or empty, the matching preview updater still stores its
     * map but does not render.
     */
    private var demaDataC: String? = null
    private var demaDataD: String? = null
    private var demaDataE: String? = null

    private var previewC : HashMap<String, Pair<String, String>>? = null
    private var previewD : HashMap<String, Pair<String, String>>? = null
    private var previewE : HashMap<String, Pair<String, String>>? = null

    private var templateIdA: String? = null
    private var templateIdB: String? = null
    private var templateIdC: String? = null
    private var templateIdD: String? = null
    private var templateIdE: String? = null

    /**
     * Rebuilds previewC from the goods and renders with an empty templateId; updatePreviewD and
     * updatePreviewE follow the same steps for their sides.
     */
    private fun updatePreviewC(dataItemData: DataItemData) {
        previewC = DataItemDataToPreview(dataItemData)
        if (!TextUtils.isEmpty(demaDataC)) {
            updateTemplateView(teTemplateC, demaDataC ?: "", "",
                previewC ?: HashMap()
            )
        }
    }

    private fun updatePreviewD(dataItemData: DataItemData) {
        previewD = DataItemDataToPreview(dataItemData)
        if (!TextUtils.isEmpty(demaDataD)) {
            updateTemplateView(teTemplateD, demaDataD ?: "", "",
                previewD ?: HashMap()
            )
        }
    }

    private fun updatePreviewE(dataItemData: DataItemData) {
        previewE = DataItemDataToPreview(dataItemData)
        if (!TextUtils.isEmpty(demaDataE)) {
            updateTemplateView(teTemplateE, demaDataE ?: "", "",
                previewE ?: HashMap()
            )
        }
    }

    /**
     * These are vals reused for the fragment's lifetime; updateScreenInfo and updateSideTemplate
     * change their fields in place.
     */
    private val screenInfoA = BindScreenInfo()
    private val screenInfoB = BindScreenInfo()
    private val screenInfoC = BindScreenInfo()
    private val screenInfoD = BindScreenInfo()
    private val screenInfoE = BindScreenInfo()

    /**
     * Pairs of template id and name, created on first use; each updateSideTemplate call appends
     * one pair and nothing here clears the list, so repeated calls add duplicates.
     */
    private var templateNameArray: ArrayList<DataItemType>? = null

    /**
     * When the query's screenInfo is null, every field becomes null except templateId, which comes
     * from goodsLabel.demoId.
     */
    private fun updateScreenInfo(screenInfo: BindScreenInfo, queryTagBind: QueryTagBind) {
        screenInfo.apply {
            screenId = queryTagBind.screenInfo?.screeninfo
            color = queryTagBind.screenInfo?.colour
            inch = queryTagBind.screenInfo?.screenSize?.inch
            width = queryTagBind.screenInfo?.screenSize?.width
            height = queryTagBind.screenInfo?.screenSize?.height
            templateId = queryTagBind.goodsLabel.demoId
        }
    }

    /**
     * Only "A" to "E" are handled and any other side is ignored; goods!! throws a
     * NullPointerException when the query has no goods, after the side's goods field has already
     * been set to null.
     */
    internal fun updateSide(side: String, queryTagBinds: QueryTagBind) {
        when (side) {
            "A" -> {
                dataItemDataA = queryTagBinds.goods
                updateDataA(queryTagBinds.goods!!)

                updateScreenInfo(screenInfoA, queryTagBinds)
            }
            "B" -> {
                dataItemDataB = queryTagBinds.goods
                updateDataB(queryTagBinds.goods!!)

                updateScreenInfo(screenInfoB, queryTagBinds)
            }
            "C" -> {
                dataItemDataC = queryTagBinds.goods
                updateDataC(queryTagBinds.goods!!)

                updateScreenInfo(screenInfoC, queryTagBinds)
            }
            "D" -> {
                dataItemDataD = queryTagBinds.goods
                updateDataD(queryTagBinds.goods!!)

                updateScreenInfo(screenInfoD, queryTagBinds)
            }
            "E" -> {
                dataItemDataE = queryTagBinds.goods
                updateDataE(queryTagBinds.goods!!)

                updateScreenInfo(screenInfoE, queryTagBinds)
            }
        }
    }

    /**
     * The 2 is only the starting capacity, and the list grows as more pairs are added.
     */
    private fun updateSideTemplate(screenInfo: BindScreenInfo, result:TemplateGetData){
        if (templateNameArray == null){
            templateNameArray = ArrayList(2)
        }
        templateNameArray!!.add(DataItemType(result.demoId ?: "", result.demoName ?: ""))

        // Replaces all screen fields except screenId, so a later updateScreenInfo or
        // updateSideTemplate call overwrites what an earlier one wrote.
        screenInfo.apply {
            color = result.color
            inch = result.screenSize?.inch
            width = result.screenSize?.width
            height = result.screenSize?.height
            templateId = result.demoId
        }
    }

    internal fun updateTemplate() {
        // This check is required because updateTemplateA dereferences the list with !! and has no
        // null check of its own.
        if (templateNameArray!=null && templateNameArray!!.isNotEmpty()){
            updateTemplateA()
            updateTemplateB()
            updateTemplateC()
            updateTemplateD()
            updateTemplateE()
        }
    }

    /**
     * Scans every pair and keeps the last match. For example, with pairs ("t1","Shelf") and
     * ("t1","Promo") and templateIdA "t1", the label shows "Promo". With no match or a null id,
     * the label keeps its previous text.
     */
    private fun updateTemplateA() {
        templateIdA = screenInfoA.templateId
        for (type in templateNameArray!!){
            if (templateIdA != null && type.key == templateIdA){
                binding.tvTemplateNameA.text = type.value ?: ""
            }
        }
    }
    private fun updateTemplateB() {
        templateIdB = screenInfoB.templateId
        if (templateNameArray!=null){
            for (type in templateNameArray!!){
                if (templateIdB != null && type.key == templateIdB){
                    binding.tvTemplateNameB.text = type.value ?: ""
                }
            }
        }
    }
    private fun updateTemplateC() {
        templateIdC = screenInfoC.templateId
        if (templateNameArray!=null){
            for (type in templateNameArray!!){
                if (templateIdC != null && type.key == templateIdC){
                    binding.tvTemplateNameC.text = type.value ?: ""
                }
            }
        }
    }
    private fun updateTemplateD() {
        templateIdD = screenInfoD.templateId
        if (templateNameArray!=null){
            for (type in templateNameArray!!){
                if (templateIdD != null && type.key == templateIdD){
                    binding.tvTemplateNameD.text = type.value ?: ""
                }
            }
        }
    }
    private fun updateTemplateE() {
        templateIdE = screenInfoE.templateId
        if (templateNameArray!=null){
            for (type in templateNameArray!!){
                if (templateIdE != null && type.key == templateIdE){
                    binding.tvTemplateNameE.text = type.value ?: ""
                }
            }
        }
    }


    /**
     * When demaData is empty, it logs and returns before launching, so nothing is rendered;
     * templateId is passed through to the renderer unchanged.
     */
    private fun updateTemplateView(teTemplate: TemplateView, demaData: String, templateId:String,
                                   map: HashMap<String, Pair<String, String>>
    ) {
        if(TextUtils.isEmpty(demaData)){
            this@TagBindFiveSideFragmentMy.eLog("没有模板数据")
            return
        }
        // Runs in the fragment's lifecycleScope, so the render is cancelled if that lifecycle is
        // destroyed first.
        this.lifecycleScope.launch(Dispatchers.Main) {

            this@TagBindFiveSideFragmentMy.eLog("preview="+map)
            // The map is logged before and after transPreview so both forms can be compared.
            val transMap = transPreview(map)
            this@TagBindFiveSideFragmentMy.eLog("preview="+transMap)

            // Render the template into the view with the translated preview values
            TemplateUtil.renderTemplate(teTemplate, demaData, templateId, transMap, -1, false)
        }
    }
}
