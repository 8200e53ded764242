/*
 * Shows a list of LCDTemplate cards in a dialog and renders a live preview of each template. Each
 * card looks selected when its demoId equals selectedTemplateId. The adapter reads that field only
 * while binding, so a new value appears only after the rows are bound again. Preview rendering
 * runs in a coroutine on the host fragment's lifecycleScope using the main dispatcher. Templates
 * of type 0 take a single preview map and renderTemplateWithList. Every other type takes a list of
 * preview pages and renderPreviewsWithList. Clicks go to the listener set through
 * setOnItemClickListener.
 */
package com.melrelix.esl.component.lcd.cloudtag.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.melrelix.common.base.BaseApplication
import com.melrelix.common.interfaces.ClickProxy
import com.melrelix.common.interfaces.OnItemClickListener
import com.melrelix.common.util.DensityUtil
import com.melrelix.esl.common.util.TempUtil
import com.melrelix.esl.component.lcd.cloudtag.R
import com.melrelix.esl.component.lcd.cloudtag.databinding.LcdItemDoorTemplateDialogDetailBinding
import com.melrelix.esl.network.response.FieldItem
import com.melrelix.esl.network.response.LCDTemplate
import com.melrelix.esl.template.TemplateUtil
import com.melrelix.esl.template.bean.VideoInformation
import kotlin.Pair
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.atomic.AtomicInteger

class LCDTemplateDialogAdapter(val myFragment: Fragment) :
    BaseQuickAdapter<LCDTemplate, LCDTemplateDialogAdapter.VH>() {

    var fieldDataList: List<FieldItem>? = null
    /**
     * Compared with each item's demoId during binding. When it is null, no card is shown as
     * selected.
     */
    var selectedTemplateId: String? = null
    /**
     * 24dp is converted to pixels once, using the application context, and used as the start and
     * end margin of every preview.
     */
    private val marginPx =
        DensityUtil.dip2px(BaseApplication.instance, 24f).toInt()
    private var mItemClickListener: com.melrelix.common.interfaces.OnItemClickListener<LCDTemplate>? = null

    fun setOnItemClickListener(onItemClickListener: com.melrelix.common.interfaces.OnItemClickListener<LCDTemplate>?) {
        mItemClickListener = onItemClickListener
    }

    class VH(
        parent: ViewGroup,
        val viewBinding: LcdItemDoorTemplateDialogDetailBinding = LcdItemDoorTemplateDialogDetailBinding.inflate(
            LayoutInflater.from(parent.context),
            parent, false
        )
    ) :
        RecyclerView.ViewHolder(viewBinding.root) {

    }

    override fun onBindViewHolder(holder: VH, position: Int, item: LCDTemplate?) {
        val data = item!!
        val viewBinding = holder.viewBinding
        val layoutParams = viewBinding.root.layoutParams as RecyclerView.LayoutParams
        // Only the first row gets a 10dp top margin. Every other row is set to 0 explicitly,
        // because a recycled view may still carry the margin from position 0.
        layoutParams.topMargin = if (position == 0) {
            DensityUtil.dip2px(context, 10f).toInt()
        } else {
            DensityUtil.dip2px(context, 0f).toInt()
        }
        // adapterPosition is read when the click happens, so it gives the row's current position.
        // data is the item captured at bind time.
        viewBinding.root.setOnClickListener(ClickProxy {
            mItemClickListener?.onItemClick(
                holder.itemView,
                holder.adapterPosition,
                data
            )

        })
        Log.e(
            "TagTemplateHolder",
            "setData ${this@LCDTemplateDialogAdapter.selectedTemplateId} ," + data.demoId
        )
        // The null check stops a null selectedTemplateId from matching a template whose demoId is
        // also null, because null == null is true in Kotlin.
        if (selectedTemplateId != null && selectedTemplateId == data.demoId) {
            viewBinding.ivTemplateShowSelect.visibility = View.VISIBLE
            viewBinding.llTemplateShow.background =
                ContextCompat.getDrawable(context, R.drawable.bg_template_top)
            // 5dp in pixels becomes the selected card's elevation, which draws its shadow.
            // Unselected cards are reset to 0 below.
            val dip2px = DensityUtil.dip2px(context, 5f).toFloat()

            //背景阴影
            viewBinding.llTemplateShow.elevation = dip2px
        } else {
            // INVISIBLE rather than GONE keeps the indicator's space, so selected and unselected
            // cards share the same layout.
            viewBinding.ivTemplateShowSelect.visibility = View.INVISIBLE
            viewBinding.llTemplateShow.background =
                ContextCompat.getDrawable(context, R.drawable.bg_template_outside)
            viewBinding.llTemplateShow.elevation = 0f
        }
        // 设置容器样式
        viewBinding.teTemplate.setMarginStart(marginPx)
        viewBinding.teTemplate.setMarginEnd(marginPx)
        viewBinding.teTemplate.setVertical(data.orientation)
        // Each bind takes the next value of the shared counter, so every bind gets a distinct tag.
        // For example, tag_list_template-0 is followed by tag_list_template-1, even when the same
        // row is bound again.
        viewBinding.teTemplate.setTag("tag_list_template" + "-" + index.getAndIncrement())

        // 按模板类型合并视频数据并渲染预览
        if (data.templateType == 0) {
            // Starts empty so the renderer still receives a map when previewing is null.
            var goodsShowList = HashMap<String, Pair<String, String>>()
            if (data.previewing != null) {
                goodsShowList = TempUtil.previewingToPreview(data.previewing) // 预览数据
            }
            // The coroutine is tied to the fragment's lifecycle, so it is cancelled once that
            // lifecycle is destroyed.
            myFragment.lifecycleScope.launch(Dispatchers.Main) {
                //把视频转化为videoInformationList 和赋值
                val videoInformationList =
                    TemplateUtil.toVideoInfoList(data.carouselInfoList)
                // The template's own videos come first, followed by the videos built from
                // carouselInfoList.
                val combinedVideoInfoList = ArrayList<VideoInformation>()
                data.videoInformationList?.let {
                    combinedVideoInfoList.addAll(it)
                }
                combinedVideoInfoList.addAll(videoInformationList)
                // A null demoData or demoId is passed as an empty string.
                TemplateUtil.renderTemplateWithList(
                    combinedVideoInfoList,
                    viewBinding.teTemplate,
                    data.demoData ?: "",
                    data.demoId ?: "",
                    goodsShowList,
                    -1,
                    false
                )
            }

        } else {
            // Starts as an empty page list so rendering still runs when multivaluesPreviewing is
            // null.
            var mulGoodsShowList = ArrayList<HashMap<String, Pair<Any, Any>>>()
            if (data.multivaluesPreviewing != null) {
                mulGoodsShowList =
                    TemplateUtil.buildPreviewList(data.multivaluesPreviewing) // 多页预览数据
            }
            myFragment.lifecycleScope.launch(Dispatchers.Main) {
                //把视频转化为videoInformationList 和赋值
                val videoInformationList =
                    TemplateUtil.toVideoInfoList(data.carouselInfoList)
                val combinedVideoInfoList = ArrayList<VideoInformation>()
                data.videoInformationList?.let {
                    combinedVideoInfoList.addAll(it)
                }
                combinedVideoInfoList.addAll(videoInformationList)
                // Takes the same combined video list as the type 0 branch, but uses the page list
                // instead of a single preview map.
                TemplateUtil.renderPreviewsWithList(
                    combinedVideoInfoList,
                    viewBinding.teTemplate,
                    data.demoData ?: "",
                    data.demoId ?: "",
                    mulGoodsShowList,
                    -1,
                    false
                )
            }
        }

        // 📝 模板名称
        viewBinding.tvTemplateName.text = data.demoName

        //模板信息
        val tvTemplateInfo =
            "${data.screenSize?.inch ?: ""} ${data.screenSize?.width ?: ""}*${data.screenSize?.height ?: ""}"
        // Missing screen size parts print as blanks. With inch 10.1, width 800 and height 1280 the
        // text is "10.1 800*1280". A null screenSize gives "  *".
        viewBinding.tvTemplateInfo.text = tvTemplateInfo
    }

    /**
     * The supplied context is not used. The binding is inflated from the parent's context inside
     * VH.
     */
    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): VH {
        return VH(parent = parent)
    }

    /**
     * One counter is shared by every bind of this adapter and only ever grows, which keeps the
     * preview tags unique.
     */
    private val index = AtomicInteger(0)
}
