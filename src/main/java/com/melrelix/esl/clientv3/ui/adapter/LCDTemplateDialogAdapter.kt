/*
 * Shows LCD templates as preview cards in a dialog list, drawing each template into its row
 * through TemplateUtil and highlighting the card whose demoId matches the selected one.
 * Single-value templates turn their previewing map into pairs and render once. Multi-value
 * templates spread their per-slot previewing data across six maps before rendering. Each bind also
 * gives the template view a new tag from a shared counter and shows the name and screen size. The
 * setters only store values; the host must notify the adapter before they show.
 */
package com.melrelix.esl.clientv3.ui.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.melrelix.esl.clientv3.R
import com.melrelix.esl.clientv3.databinding.ItemDoorTemplateDialogDetailBinding
import com.melrelix.esl.clientv3.util.TempUtil
import com.melrelix.esl.network.response.FieldItem
import com.melrelix.esl.network.response.LCDTemplate
import com.melrelix.esl.template.TemplateUtil
import listener.ClickListenerWrapper
import listener.ItemActionListener
import util.DensityUtil
import com.melrelix.common.base.AppContext
import kotlin.Pair
import java.util.HashMap
import java.util.concurrent.atomic.AtomicInteger

class LCDTemplateDialogAdapter : BaseQuickAdapter<LCDTemplate, LCDTemplateDialogAdapter.VH>() {

    private var selectedDemoId: String? = null
    private var itemClickListener: ItemActionListener<LCDTemplate>? = null
    /**
     * This is converted to pixels once, from the application context, when the adapter is built,
     * and it is used for both side margins.
     */
    private val horizontalMargin = DensityUtil.dp2px(AppContext.getContext(), 24f)
    private var fieldItems: List<FieldItem>? = null
    /**
     * One counter is shared by all rows and only grows, so binding the same row again still gives
     * it a new tag, such as tag_list_template-0, then -1, then -2.
     */
    private val tagCounter = AtomicInteger(0)

    class VH(
        parent: ViewGroup,
        val binding: ItemDoorTemplateDialogDetailBinding = ItemDoorTemplateDialogDetailBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
    ) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): VH {
        return VH(parent)
    }

    fun setSelectedDemoId(selectedDemoId: String?) {
        this.selectedDemoId = selectedDemoId
    }

    fun setItemClickListener(itemClickListener: ItemActionListener<LCDTemplate>?) {
        this.itemClickListener = itemClickListener
    }

    fun setFieldItems(fieldItems: List<FieldItem>?) {
        this.fieldItems = fieldItems
    }

    // Always six entries; slots without data stay empty maps.
    private fun buildMultiValueMaps(raw: List<HashMap<String, String>?>?): ArrayList<HashMap<String, Pair<String, String>>> {
        // The index of each raw entry maps directly onto a slot. For example, three raw maps with
        // the second one null give slots 0 and 2 converted to pairs, and slots 1, 3, 4 and 5 left
        // empty.
        val list = ArrayList<HashMap<String, Pair<String, String>>>(6)
        repeat(6) { list.add(HashMap()) }
        // A null input still returns six empty maps.
        if (raw == null) return ArrayList(list)
        raw.forEachIndexed { innerIndex, innerMap ->
            if (innerMap != null) {
                list[innerIndex] = TempUtil.toPairMapFromStrings(innerMap)
            }
        }

        return ArrayList(list)
    }

    override fun onBindViewHolder(
        holder: VH,
        position: Int,
        item: LCDTemplate?
    ) {
        val binding = holder.binding
        val layoutParams = binding.root.layoutParams as RecyclerView.LayoutParams
        // Only the first card gets a 10 dp top margin; the others are set back to 0 so recycled
        // rows drop the extra space.
        if(position== 0){
            layoutParams.topMargin = DensityUtil.dp2px(context, 10f)
        }else{
            layoutParams.topMargin = DensityUtil.dp2px(context, 0f)
        }
        binding.root.setOnClickListener(ClickListenerWrapper { v ->
            itemClickListener?.onItemAction(holder.itemView, holder.adapterPosition, item!!)
        })
        // From here on, item must not be null; the !! throws before any rendering happens.
        Log.e("TagTemplateHolder", "setData $selectedDemoId ," + item!!.demoId)

        // A null selectedDemoId highlights no card. The matching card gets the check icon, the top
        // background and a 5 dp elevation. The other cards use INVISIBLE, so the icon's space is
        // kept, and their elevation is 0.
        if (selectedDemoId != null && selectedDemoId == item.demoId) {
            binding.selectIcon.visibility = View.VISIBLE
            binding.templateShow.background =
                ContextCompat.getDrawable(context, R.drawable.bg_template_top)
            val elevatio = DensityUtil.dp2px(context, 5f).toFloat()
            binding.templateShow.elevation = elevatio
        } else {
            binding.selectIcon.visibility = View.INVISIBLE
            binding.templateShow.background =
                ContextCompat.getDrawable(context, R.drawable.bg_template_outside)
            binding.templateShow.elevation = 0f
        }

        binding.teTemplate.marginStart = horizontalMargin
        binding.teTemplate.marginEnd = horizontalMargin
        binding.teTemplate.setVertical(item.orientation)
        binding.teTemplate.setTag("tag_list_template-" + tagCounter.getAndIncrement())
        // templateType 0 takes the single-value path; every other value takes the multi-value
        // path.
        if (item.templateType == 0) {
            // A null previewing map renders with an empty HashMap instead of null.
            val previewing: HashMap<String, Pair<String, String>> = if (item.previewing != null) {
                TempUtil.toPairMapFromStrings(
                    item.previewing!!
                )
            } else {
                HashMap()
            }
            TemplateUtil.renderTemplate(
                item.videoInformationList,
                binding.teTemplate,
                item.demoData,
                item.demoId,
                previewing,
                -1,
                false
            )
        } else {
            //解析多值标签
            val multiValuesPrevieing: ArrayList<HashMap<String, Pair<String, String>>> =
                if (item.multivaluesPreviewing != null) {
                    // Data that is not null is spread over six slots. A null list passes an empty
                    // list instead, not six empty maps.
                    buildMultiValueMaps(item.multivaluesPreviewing)
                } else {
                    ArrayList()
                }
            TemplateUtil.renderMultiValueTemplate(
                item.videoInformationList,
                binding.teTemplate,
                item.demoData,
                item.demoId,
                multiValuesPrevieing,
                -1,
                false

            )
        }


        // 设置名字和尺寸信息
        binding.nameText.text = item.demoName
        val screenSize = item.screenSize
        // For example, the values 10.1, 1280 and 800 give the text "10.1 1280*800".
        binding.infoText.text = screenSize.inch + " " + screenSize.width + "*" + screenSize.height
    }
}
