/*
 * Binds up to five sides of a tag, lettered A to E, to template and data IDs, and shows a preview
 * for the goods picked for sides A, B and C. Each side keeps its data ID and template ID in
 * fields. save() checks these pairs and the screen ID, builds the binding list, and then takes one
 * of two paths depending on isOffLine(). The offline path binds in the app, fetches the image data
 * into ConstantData and opens the transfer screen for a result. The online path binds through the
 * gateway and goes back on success.
 */
package com.melrelix.esl.component.tag.cloudtag.fragment

import android.text.TextUtils
import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import app.res2.StringResources
import com.melrelix.common.base.BaseApplication
import com.melrelix.common.util.MacFormatUtils
import com.melrelix.common.util.ToastUtil
import com.melrelix.esl.common.ConstantData
import com.melrelix.esl.common.base.TagBindAutoConnectFragment
import com.melrelix.esl.common.interface11.ActivityResultReceiver
import com.melrelix.esl.common.util.TempUtil
import com.melrelix.esl.network.entity.BrushDataTemplate
import com.melrelix.esl.network.entity.BrushImageData
import com.melrelix.esl.network.response.DataItemData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Receives results through ActivityResultReceiver; the transfer screen is opened with request code
 * 1003.
 */
class TagBindFiveSideFragmentMy : TagBindAutoConnectFragment(), View.OnClickListener, ActivityResultReceiver {
    private var productId: String? = null
    private var screenId: String? = null
    private var gatewayMac: String? = null
    private var firmwareVersion: String? = null
    /**
     * Goods last picked for sides A to C; the preview coroutines read these fields when they
     * finally run.
     */
    private var goodsA: DataItemData? = null
    private var goodsB: DataItemData? = null
    private var goodsC: DataItemData? = null
    /**
     * A side is bound only when both its data ID and its template ID are non-empty; a pair with
     * only one half set stops save().
     */
    private var dataIdA: String? = null
    private var templateIdA: String? = null
    private var dataIdB: String? = null
    private var templateIdB: String? = null
    private var dataIdC: String? = null
    private var templateIdC: String? = null
    private var dataIdD: String? = null
    private var templateIdD: String? = null
    private var dataIdE: String? = null
    private var templateIdE: String? = null

    private fun save(){
        // The list is filled before the checks below, so a single half-set pair discards it and
        // nothing is sent.
        val brushDataList = arrayListOf<BrushDataTemplate>()
        // The constructor takes the template ID first, then the data ID, then the side letter;
        // data "d1" with template "t1" gives BrushDataTemplate("t1", "d1", "A").
        if (!TextUtils.isEmpty(dataIdA) && !TextUtils.isEmpty(templateIdA)) {
            brushDataList.add(BrushDataTemplate(templateIdA!!, dataIdA!!, "A"))
        }
        if (!TextUtils.isEmpty(dataIdB) && !TextUtils.isEmpty(templateIdB)) {
            brushDataList.add(BrushDataTemplate(templateIdB!!, dataIdB!!, "B"))
        }
        if (!TextUtils.isEmpty(dataIdC) && !TextUtils.isEmpty(templateIdC)) {
            brushDataList.add(BrushDataTemplate(templateIdC!!, dataIdC!!, "C"))
        }

        if (!TextUtils.isEmpty(dataIdD) && !TextUtils.isEmpty(templateIdD)) {
            brushDataList.add(BrushDataTemplate(templateIdD!!, dataIdD!!, "D"))
        }

        if (!TextUtils.isEmpty(dataIdE) && !TextUtils.isEmpty(templateIdE)) {
            brushDataList.add(BrushDataTemplate(templateIdE!!, dataIdE!!, "E"))
        }

        // The checks run in side order A to E and the first failure wins; with A complete and
        // dataIdB set but templateIdB empty, only the B template toast appears and save() returns.
        if (!TextUtils.isEmpty(dataIdA) && TextUtils.isEmpty(templateIdA)) {
            ToastUtil.showToast(getString(StringResources.screen_a_template_data_cannot_be_empty))
            return
        }

        if (TextUtils.isEmpty(dataIdA) && !TextUtils.isEmpty(templateIdA)) {
            ToastUtil.showToast(getString(StringResources.screen_a_data_id_cannot_be_empty))
            return
        }

        if (!TextUtils.isEmpty(dataIdB) && TextUtils.isEmpty(templateIdB)) {
            ToastUtil.showToast(getString(StringResources.screen_b_template_data_cannot_be_empty))
            return
        }

        if (TextUtils.isEmpty(dataIdB) && !TextUtils.isEmpty(templateIdB)) {
            ToastUtil.showToast(getString(StringResources.screen_b_data_id_cannot_be_empty))
            return
        }

        if (!TextUtils.isEmpty(dataIdC) && TextUtils.isEmpty(templateIdC)) {
            ToastUtil.showToast(getString(StringResources.screen_c_template_data_cannot_be_empty))
            return
        }

        if (TextUtils.isEmpty(dataIdC) && !TextUtils.isEmpty(templateIdC)) {
            ToastUtil.showToast(getString(StringResources.screen_c_data_id_cannot_be_empty))
            return
        }
        if (!TextUtils.isEmpty(dataIdD) && TextUtils.isEmpty(templateIdD)) {
            ToastUtil.showToast(getString(StringResources.screen_d_template_data_cannot_be_empty))
            return
        }
        if (TextUtils.isEmpty(dataIdD) && !TextUtils.isEmpty(templateIdD)) {
            ToastUtil.showToast(getString(StringResources.screen_d_data_id_cannot_be_empty))
            return
        }
        if (!TextUtils.isEmpty(dataIdE) && TextUtils.isEmpty(templateIdE)) {
            ToastUtil.showToast(getString(StringResources.screen_e_template_data_cannot_be_empty))
            return
        }
        if (TextUtils.isEmpty(dataIdE) && !TextUtils.isEmpty(templateIdE)) {
            ToastUtil.showToast(getString(StringResources.screen_e_data_id_cannot_be_empty))
            return
        }
        // screenId is checked only after every side pair passes, so the later screenId!! cannot
        // throw.
        if (TextUtils.isEmpty(screenId)) {
            ToastUtil.showToast(getString(StringResources.no_screen_info))
            return
        }
        // Reached only when no side has a half-set pair, so a size of 0 means every pair is fully
        // empty.
        if (brushDataList.size == 0){
            ToastUtil.showToast(getString(StringResources.bind_at_least_one_side))
            return
        }

        if (isOffLine()) {
            // Offline: bind in the app, fetch the image data and hand it over for transfer to the tag
            lifecycleScope.launch(Dispatchers.Main) {
                showLoadingDialog()
                val bindingResp = tagViewModel.multiScreenBindingApp(screenId!!,mac,brushDataList)
                dismissLoadingDialog()
                // A null response gets a generic error toast, while a non-200 code shows the
                // server's own message.
                if (bindingResp == null) {
                    ToastUtil.showToast(getString(StringResources.error_data))
                    return@launch
                }
                if (bindingResp.msgCode != 200) {
                    ToastUtil.showToast(bindingResp.msg)
                    return@launch
                }
                // Clearing the shared image fields first means a side missing from the new fetch
                // never carries an old image into the transfer screen.
                ConstantData.brushImageAData = null
                ConstantData.brushImageBData = null
                ConstantData.brushImageCData = null
                ConstantData.brushImageDData = null
                ConstantData.brushImageEData = null

                // The compress flags go back to true before the per-side TempUtil setters run for
                // the fetched entries.
                ConstantData.sameTemplateImage = false
                ConstantData.compressA = true
                ConstantData.compressB = true
                ConstantData.compressC = true
                ConstantData.compressD = true
                ConstantData.compressE = true
                showLoadingDialog(getString(StringResources.fetching_image_data))
                val result = tagViewModel.getmultipleScreensBrushData(mac!!,BaseApplication.storeId,screenId,firmwareVersion,productId)
                dismissLoadingDialog()
                if (result.code != 200) {
                    ToastUtil.showToast(result.msg)
                    return@launch
                }
                // Entries map to sides by position: index 0 is A and index 4 is E. A response with
                // three entries leaves D and E null, so their TempUtil setters are skipped.
                val dataA: BrushImageData? = result.data?.getOrNull(0)
                val dataB: BrushImageData? = result.data?.getOrNull(1)
                val dataC: BrushImageData? = result.data?.getOrNull(2)
                val dataD: BrushImageData? = result.data?.getOrNull(3)
                val dataE: BrushImageData? = result.data?.getOrNull(4)
                ConstantData.brushImageAData = dataA?.raw?.base
                ConstantData.brushImageBData = dataB?.raw?.base
                ConstantData.brushImageCData = dataC?.raw?.base
                ConstantData.brushImageDData = dataD?.raw?.base
                ConstantData.brushImageEData = dataE?.raw?.base
                if (dataA != null) TempUtil.setCompressA(dataA)
                if (dataB != null) TempUtil.setCompressB(dataB)
                if (dataC != null) TempUtil.setCompressC(dataC)
                if (dataD != null) TempUtil.setCompressD(dataD)
                if (dataE != null) TempUtil.setCompressE(dataE)
                // Set just before leaving for the transfer screen.
                stopReconnect = true
                val macAddress = MacFormatUtils.macToMacAddress(mac!!)
                // The transfer screen gets the side count of 5, the raw mac and its formatted form
                // from MacFormatUtils.
                val map = bundleOf("sides" to 5, "mac" to mac, "macAddress" to macAddress)
                this@TagBindFiveSideFragmentMy.navigateForResult("/CloudTag_tag/TransferData",map,
                    1003
                )
            }
        } else {
            lifecycleScope.launch(Dispatchers.Main) {
                showLoadingDialog()
                // The online path sends no screen ID. It passes the gateway MAC and uses mac
                // without a non-null assertion.
                val bindingResp = tagViewModel.multiScreenBinding(mac,brushDataList,gatewayMac)
                dismissLoadingDialog()
                // On 200 the fragment navigates up, and the server message is shown as a toast
                // whether or not the call succeeded.
                if (bindingResp.msgCode == 200) {
                    navigateUp()
                }
                ToastUtil.showToast(bindingResp.msg)
            }
        }
    }

    /**
     * The preview waits until the fragment is resumed. If this is called twice before then, both
     * coroutines read the field when they run, so both preview the latest item.
     */
    private fun selectDataA(itemData: DataItemData) {
        goodsA = itemData
        lifecycleScope.launchWhenResumed {
            updatePreviewA(goodsA!!)
        }
    }

    private fun selectDataB(itemData: DataItemData) {
        goodsB = itemData
        lifecycleScope.launchWhenResumed {
            updatePreviewB(goodsB!!)
        }
    }

    private fun selectDataC(itemData: DataItemData) {
        goodsC = itemData
        lifecycleScope.launchWhenResumed {
            updatePreviewC(goodsC!!)
        }
    }

    companion object {
        /**
         * Sets the listener before handing the fragment out, so the listener is already in place
         * when the fragment is shown.
         */
        fun newInstance(listener: TagBindNewFragmentMy.onClickListener): TagBindFiveSideFragmentMy {
            val fragment = TagBindFiveSideFragmentMy()
            fragment.listener = listener
            return fragment
        }
    }

}
