/*
 * Shows template records from a plain list as selectable preview cards, drawing each one into a
 * template view through TemplateUtil from its demo data and preview values. On each bind the row's
 * top margin, its highlight (matched against the stored selectedDemoId) and its click handler are
 * reset. The first row gets 10dp of top margin, and unselected cards get zero elevation. A tap
 * reports the holder's position at the time of the tap together with the bound record to the
 * listener set by setOnItemClickListener. A new selection shows only when rows are bound again.
 */
package com.melrelix.esl.clientv3.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.melrelix.common.base.AppContext
import com.melrelix.esl.clientv3.R
import com.melrelix.esl.clientv3.databinding.ItemDoorTemplateDialogDetailBinding
import com.melrelix.esl.clientv3.util.TempUtil
import com.melrelix.esl.network.response.TemplateGetData
import com.melrelix.esl.template.TemplateUtil
import listener.ClickListenerWrapper
import listener.ItemActionListener
import util.DensityUtil
import java.util.concurrent.atomic.AtomicInteger

class TemplateDialogAdapter2 : BaseQuickAdapter<TemplateGetData, TemplateDialogAdapter2.VH>() {

    /**
     * Shared across all rows and advanced on every bind, so each bind gives its template view a
     * new tag.
     */
    private val tagCounter = AtomicInteger(0)
    /**
     * 24dp in pixels, worked out once from the app context and used as both side margins of the
     * template view.
     */
    private val itemMargin = DensityUtil.dpToPx(AppContext.getContext(), 24F)
    private var selectedDemoId: String? = null
    private var onItemClickListener: ItemActionListener<TemplateGetData>? = null

    /**
     * By default the binding is inflated from the parent's context without attaching it, leaving
     * the attach to RecyclerView.
     */
    class VH(parent: ViewGroup, val viewBinding: ItemDoorTemplateDialogDetailBinding = ItemDoorTemplateDialogDetailBinding.inflate(LayoutInflater.from(parent.context), parent, false)) : RecyclerView.ViewHolder(viewBinding.root)

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): VH {
        return VH(parent)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: VH, position: Int, item: TemplateGetData?) {
        val binding = holder.viewBinding
        val layoutParams = binding.root.layoutParams
        val layoutParams1 = layoutParams as RecyclerView.LayoutParams
        // Set on every bind because a recycled holder may move between position 0 and other
        // positions; only the first row gets 10dp.
        if (position == 0) {
            layoutParams1.topMargin = DensityUtil.dpToPx(context, 10f)
        } else {
            layoutParams1.topMargin = DensityUtil.dpToPx(context, 0f)
        }
        // Replaced on each bind so the handler captures the record now shown in this row.
        binding.root.setOnClickListener(ClickListenerWrapper { onItemClick(holder, item, it) })
        Log.e("TagTemplateHolder", "setData $selectedDemoId ,${item!!.demoId}")
        // A null selection never matches, even a record whose demoId is null.
        if (selectedDemoId != null && selectedDemoId == item.demoId) {
            binding.selectIcon.visibility = View.VISIBLE
            binding.templateShow.background = ContextCompat.getDrawable(context, R.drawable.bg_template_top)
            binding.templateShow.setElevation(DensityUtil.dpToPx(context, 5F).toFloat());
        } else {
            binding.selectIcon.visibility = View.INVISIBLE
            binding.templateShow.background = ContextCompat.getDrawable(context, R.drawable.bg_template_outside)
            // Unselected cards get zero elevation, not the elevation the layout defines.
            binding.templateShow.elevation = 0f
        }
        binding.teTemplate.setMarginStart(itemMargin)
        binding.teTemplate.setMarginEnd(itemMargin)

        binding.teTemplate.setVertical(item.orientation)
        binding.teTemplate.tag = "tag_list_template-${tagCounter.getAndIncrement()}"

        // Type 0 previews a single value set, other types preview multiple value sets
        if (item.templateType == 0) {
            // A missing previewing gives an empty map.
            val previewElements = item?.previewing?.let { TempUtil.toPairMapFromStrings(it) } ?: hashMapOf()
            TemplateUtil.setDemoBgData(binding.teTemplate, item.demoData, item.demoId, previewElements, -1, false)
        } else {
            // A missing multivaluesPreviewing gives an empty list, not six empty slots.
            val multiValues = item?.multivaluesPreviewing?.let { convertMultiValues(it) } ?: arrayListOf()
            TemplateUtil.setMultiDemoBgData(binding.teTemplate, item.demoData, item.demoId, multiValues, -1, false)
        }
        binding.nameText.text = item.demoName
        val colorName = TemplateUtil.getColorName(context, item.color)
        val screenSize = item.screenSize
        // The inch value and colour name are joined with no space: inch 2.9, width 296 and height
        // 128 give "2.9" + colour name + " 296*128".
        binding.infoText.text = screenSize.inch.toString() + colorName + " " + screenSize.width + "*" + screenSize.height
    }

    // Builds six preview slots; each non-null entry fills the slot at its own index
    private fun convertMultiValues(multiValues: List<HashMap<String, String>?>): ArrayList<HashMap<String, Pair<String, String>>> {
        // Six empty slots are made first so entries can be assigned by index; input with more than
        // six entries fails at index 6.
        val multiPreview = ArrayList<HashMap<String, Pair<String, String>>>(6)
        for (i in 0 until 6) {
            multiPreview.add(hashMapOf())
        }
        // Null entries still use up an index, so [a, null, b] fills slots 0 and 2.
        var index = 0
        multiValues.forEach {
            if (it != null) {
                multiPreview[index] = TempUtil.toPairMapFromStrings(it)
            }
            index++
        }
        return multiPreview
    }

    private fun onItemClick(holder: VH, data: TemplateGetData?, view: View) {
        // adapterPosition is read when the tap happens, so it reflects later moves, and it is -1
        // while the holder has no position.
        onItemClickListener?.onItemClick(holder.itemView, holder.adapterPosition, data!!)
    }

    fun setOnItemClickListener(listener: ItemActionListener<TemplateGetData>?) {
        this.onItemClickListener = listener
    }

    fun setSelectedDemoId(demoId: String?) {
        // Only stores the id; no rows are redrawn here.
        selectedDemoId = demoId
    }
}
