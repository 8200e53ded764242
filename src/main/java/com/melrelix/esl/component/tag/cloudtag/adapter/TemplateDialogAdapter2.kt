/*
 * Binds template entries into rows of a dialog list: each row shows a rendered template preview
 * when the entry has demo data, otherwise a thumbnail loaded by Glide, otherwise an empty view.
 * The row whose demoId equals selectedTemplateId gets the highlighted background, a check icon and
 * elevation. Preview rendering runs as a coroutine in the hosting fragment's lifecycleScope, so it
 * is tied to that fragment's lifecycle. Row clicks go to itemClickListener with the row's current
 * adapter position.
 */
package com.melrelix.esl.component.tag.cloudtag.adapter

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.melrelix.esl.network.JsonRequestBodies
import com.chad.library.adapter.base.BaseQuickAdapter
import com.melrelix.common.base.BaseApplication
import com.melrelix.common.interfaces.ClickProxy
import com.melrelix.common.interfaces.OnItemClickListener
import com.melrelix.common.util.DensityUtil
import com.melrelix.common.util.GlideUtil
import com.melrelix.esl.common.util.TempUtil
import com.melrelix.esl.component.tag.cloudtag.databinding.TagItemDoorTemplateDialogDetailNewBinding
import com.melrelix.esl.network.response.TemplateGetData
import com.melrelix.esl.template.TemplateUtil
import com.melrelix.esl.component.tag.cloudtag.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicInteger

class TemplateDialogAdapter2(val myFragment: Fragment) :
    BaseQuickAdapter<TemplateGetData, TemplateDialogAdapter2.VH>() {
    /**
     * Only read while binding, so setting it changes the highlight just for rows that are bound
     * afterwards.
     */
    var selectedTemplateId: String? = null
    var itemClickListener: com.melrelix.common.interfaces.OnItemClickListener<TemplateGetData>? = null
    /**
     * Computed once from the application context as 24dp in pixels, then used as both the start
     * and end margin of every preview.
     */
    private val marginPx = DensityUtil.dip2px(BaseApplication.instance, 24f)

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): VH {
        return VH(parent)
    }

    /**
     * One counter for all binds; each bind takes the next value for the preview's tag, so tags are
     * never reused, e.g. first bind "tag_list_template-0", next "tag_list_template-1".
     */
    private val index = AtomicInteger(0)
    override fun onBindViewHolder(holder: TemplateDialogAdapter2.VH, position: Int, data: TemplateGetData?) {
        val viewBinding = holder.viewBinding
        // The cast needs the row's root to be laid out by a RecyclerView. Only position 0 gets a
        // 10dp top gap; the else branch sets 0 explicitly because a recycled holder could still
        // carry the 10dp margin.
        val params = viewBinding.root.layoutParams as RecyclerView.LayoutParams
        if (position == 0){
            params.topMargin = DensityUtil.dip2px(context, 10f)
        }else{
            params.topMargin = DensityUtil.dip2px(context, 0f)
        }
        viewBinding.root.setOnClickListener(ClickProxy {
            // adapterPosition is read at click time, not captured at bind time, so it reflects
            // where the row is after later inserts or removals.
            itemClickListener?.onItemClick(holder.itemView, holder.adapterPosition, data!!)
        })

        Log.e("TagTemplateHolder", "setData ${selectedTemplateId} ,${data!!.demoId}")
        // Both branches set visibility, background and elevation, so a recycled holder never keeps
        // the styling of its previous item.
        if (selectedTemplateId != null && (selectedTemplateId == data!!.demoId)) {
            viewBinding.ivTemplateShowSelect.visibility = View.VISIBLE
            viewBinding.llTemplateShow.background =
                ContextCompat.getDrawable(context, R.drawable.bg_template_top)
            val px = DensityUtil.dip2px(context, 5f)
            viewBinding.llTemplateShow.elevation = px.toFloat()
        } else {
            viewBinding.ivTemplateShowSelect.visibility = View.INVISIBLE
            viewBinding.llTemplateShow.background =
                ContextCompat.getDrawable(context, R.drawable.bg_template_outside)
            viewBinding.llTemplateShow.elevation = 0f
        }
        viewBinding.teTemplate.marginStart = marginPx
        viewBinding.teTemplate.marginEnd = marginPx
        viewBinding.teTemplate.setVertical(data!!.orientation)
        // Sets the view's tag by calling setTag on the view.
        viewBinding.teTemplate.setTag("tag_list_template-${index.andIncrement}")

        // templateType 0 uses a single preview map, other types use a list of preview maps
        if (data.templateType == 0) {
            val previewList = if (data.previewing != null) {
                TempUtil.previewingToPreview(data.previewing)
            } else {
                hashMapOf()
            }
            // Null demoData and demoId are passed as empty strings; the map is built synchronously
            // before launch, and only rendering runs on the main dispatcher.
            myFragment.lifecycleScope.launch(Dispatchers.Main) {
                TemplateUtil.renderTemplate(
                    viewBinding.teTemplate,
                    data.demoData ?: "",
                   data.demoId ?:"",
                    previewList,
                    -1,
                    placeholderOnNil = false
                )
            }

        } else {

            // Non-zero template types use the multi-value previews, and null falls back to an
            // empty list.
            val previewing = if (data.multivaluesPreviewing != null) {

                TemplateUtil.buildPreviewList(data.multivaluesPreviewing)
            } else {
                arrayListOf()
            }
            myFragment.lifecycleScope.launch(Dispatchers.Main) {
                TemplateUtil.renderPreviews(
                    viewBinding.teTemplate,
                   data.demoData ?: "",
                    data.demoId?:"",
                    previewing,
                    -1,
                    placeholderOnNil = false
                )
            }
        }
        // Demo data takes precedence over the thumbnail, and the empty view shows only when both
        // are empty or null. The render coroutine above is launched in every case, even when its
        // view ends up hidden.
        if (!TextUtils.isEmpty(data.demoData)) {
            viewBinding.teTemplate.visibility = View.VISIBLE
            viewBinding.empty.visibility = View.GONE
            viewBinding.imageView.visibility = View.GONE
        } else if (!TextUtils.isEmpty(data.thumbPath)) {
            viewBinding.teTemplate.visibility = View.GONE
            viewBinding.empty.visibility = View.GONE
            viewBinding.imageView.visibility = View.VISIBLE
            // The thumbnail path is appended directly to the image base URL.
            val imagePath = JsonRequestBodies.imageBaseUrl() + data.thumbPath
            GlideUtil.loadUrlNoRadius(
                context, imagePath, viewBinding.imageView
            )
        } else {
            viewBinding.teTemplate.visibility = View.GONE
            viewBinding.empty.visibility = View.VISIBLE
            viewBinding.imageView.visibility = View.GONE
        }
        viewBinding.tvTemplateName.text = data.demoName

        // With no screenSize every size part is empty, so the text becomes the colour label
        // followed by " *".
        val colorText = TemplateUtil.getColorLabel(context, data.color)
        viewBinding.tvTemplateInfo.text =
            "${data.screenSize?.inch ?: ""}${colorText} ${data.screenSize?.width ?: ""}*${data.screenSize?.height ?: ""}"
    }


    /**
     * The binding defaults to a fresh inflation against the parent without attaching, so callers
     * normally pass only the parent.
     */
    class VH(
        parent: ViewGroup,
        val viewBinding: TagItemDoorTemplateDialogDetailNewBinding = TagItemDoorTemplateDialogDetailNewBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
    ) : RecyclerView.ViewHolder(viewBinding.root)

}
