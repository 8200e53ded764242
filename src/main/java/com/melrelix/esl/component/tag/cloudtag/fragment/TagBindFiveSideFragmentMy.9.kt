/*
 * Applies a cached template, chosen elsewhere and passed back in a Bundle, to one side of the
 * screen. The Bundle's side key and template id pick a template from TemplateDataManager's cache
 * and build a ScreenContext for it, and the view updates wait until the fragment is resumed.
 */
package com.melrelix.esl.component.tag.cloudtag.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.melrelix.common.util.ToastUtil
import com.melrelix.esl.common.base.TagBindAutoConnectFragment
import com.melrelix.esl.common.entity.ScreenContext
import com.melrelix.esl.common.interface11.ActivityResultReceiver
import com.melrelix.esl.common.util.TemplateDataManager
import com.melrelix.esl.network.response.TemplateGetData
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.res2.StringResources

class TagBindFiveSideFragmentMy : TagBindAutoConnectFragment(), View.OnClickListener,
    ActivityResultReceiver {

    companion object {
        fun newInstance(listener: TagBindNewFragmentMy.onClickListener): TagBindFiveSideFragmentMy {
            return TagBindFiveSideFragmentMy().apply {
                // Sets the listener on the new instance after construction.
                this.listener = listener
            }
        }
    }

    private var listener: TagBindNewFragmentMy.onClickListener? = null

    fun setFragmentResult_KEY_SELECT_TEMPLATE(bundle: Bundle) {
        // A missing side key falls back to "KEY_BIND_TEMPLATE_A".
        val side = bundle.getString("KEY_BIND_TEMPLATE_S", "KEY_BIND_TEMPLATE_A")
        val id = bundle.getString("key_update_template_id")
        val result = id?.let { TemplateDataManager.getCachedTemplateData(it) }

        val ctx = result
            ?.let { createScreenContext(side!!, it) }

        // A missing id, an uncached template or a null context shows an empty-data toast and
        // stops.
        if (result == null || ctx == null) {
            ToastUtil.showToast(getString(StringResources.empty_data).toString())
            return
        }

        // Waits until the fragment is resumed, then chooses the side before updating, selecting
        // and resetting its template.
        lifecycleScope.launchWhenResumed {
            chooseSide(getSideIndex(ctx.side))
            updateSideTemplate(ctx.screenInfo, result)
            ctx.updateTemplate()
            selectTemplate(ctx, result)
            ctx.resetTemplateView()
        }
    }

    /**
     * Runs transPreviewBlock on Dispatchers.Default, and the caller suspends until it returns.
     */
    suspend fun transPreview(map: HashMap<String, Pair<String, String>>) =
        withContext(Dispatchers.Default) {
            transPreviewBlock(map)
        }
}
