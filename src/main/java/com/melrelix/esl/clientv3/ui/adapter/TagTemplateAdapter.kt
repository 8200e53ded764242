/*
 * Shows paged template records as preview cards, drawing each record's demo data and preview
 * values into a template view through TemplateUtil. The demoId stored by setSelectedDemoId is read
 * during every bind to highlight the matching card, so a new selection appears only when rows are
 * bound again. Taps go from the row's click wrapper to the listener set by setOnItemClickListener,
 * along with the bound position and record. DiffUtil treats records with the same demoId as one
 * item and redraws them when equals reports a change.
 */
package com.melrelix.esl.clientv3.ui.adapter

import android.annotation.SuppressLint
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import listener.ClickListenerWrapper
import listener.ItemActionListener
import util.DensityUtil
import com.melrelix.common.base.AppContext
import com.melrelix.esl.clientv3.R
import com.melrelix.esl.clientv3.databinding.ItemTemplateShowListBinding
import com.melrelix.esl.clientv3.util.TempUtil
import com.melrelix.esl.network.response.TemplateGetData
import com.melrelix.esl.template.TemplateUtil
import java.util.concurrent.atomic.AtomicInteger

class TagTemplateAdapter : PagingDataAdapter<TemplateGetData, TagTemplateAdapter.TagTemplateHolder>(itemCallback) {

    /**
     * Computed once, when the adapter is built, from the app context: 24dp in pixels, used as both
     * side margins of every template view.
     */
    private val itemMargin = DensityUtil.dpToPx(AppContext.getContext(), 24F)
    /**
     * Shared by all holders and advanced on every bind, so no two binds give a template view the
     * same tag, even when a holder is recycled.
     */
    private val tagCounter = AtomicInteger(0)
    /**
     * Null means no card is highlighted.
     */
    private var selectedDemoId: String? = null
    private var onItemClickListener: ItemActionListener<TemplateGetData>? = null

    @SuppressLint("SetTextI18n")
    inner class TagTemplateHolder(private val binding: ItemTemplateShowListBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Captured from the inflated layout so a recycled holder that was shown selected can
         * return to its normal elevation.
         */
        private val defaultElevation = binding.showLayout.elevation
        fun bind(data: TemplateGetData?) {
            Log.e("TagTemplateHolder", "setData $selectedDemoId ,${data!!.demoId}")
            // The null check means a record with a null demoId never matches when nothing is
            // selected.
            if (selectedDemoId != null && selectedDemoId == data.demoId) {
                binding.selectImage.visibility = View.VISIBLE
                binding.showLayout.background = ContextCompat.getDrawable(itemView.context, R.drawable.bg_template_top)
                binding.showLayout.setElevation(DensityUtil.dpToPx(itemView.context, 5F).toFloat());
            } else {
                binding.selectImage.visibility = View.INVISIBLE
                binding.showLayout.background = ContextCompat.getDrawable(itemView.context, R.drawable.bg_template_outside)
                binding.showLayout.setElevation(defaultElevation)
            }
            // Applied on each bind, so recycled views always get the same side margins.
            binding.teTemplate.setMarginStart(itemMargin)
            binding.teTemplate.setMarginEnd(itemMargin)

            binding.teTemplate.setVertical(data.orientation)
            // Successive binds give "tag_list_template-0", "tag_list_template-1", and so on.
            binding.teTemplate.tag = "tag_list_template-${tagCounter.getAndIncrement()}"

            // Type 0 previews a single value set, other types preview multiple value sets
            if (data.templateType == 0) {
                // A record without previewing gets an empty map.
                val previewElements = data.previewing?.let { TempUtil.toPairMapFromStrings(it) } ?: hashMapOf()
                TemplateUtil.setDemoBgData(binding.teTemplate, data.demoData, data.demoId, previewElements, -1, false)
            } else {
                // A record without multivaluesPreviewing gets an empty list, not six empty slots.
                val multiValues = data.multivaluesPreviewing?.let { convertMultiValues(it) } ?: arrayListOf()
                TemplateUtil.setMultiDemoBgData(binding.teTemplate, data.demoData, data.demoId, multiValues, -1, false)
            }
            binding.templateName.text = data.demoName
            val colorName = TemplateUtil.getColorName(itemView.context, data.color)
            val screenSize = data.screenSize
            // No space is placed between the inch value and the colour name; inch 2.9, width 296
            // and height 128 give "2.9" + colour name + " 296*128".
            binding.templateInfo.text = screenSize.inch.toString() + colorName + " " + screenSize.width + "*" + screenSize.height
        }
    }

    // Builds six preview slots; each non-null entry fills the slot at its own index
    private fun convertMultiValues(multiValues: List<HashMap<String, String>?>): ArrayList<HashMap<String, Pair<String, String>>> {
        // All six slots are filled with empty maps first, so indexes 0 to 5 can be assigned
        // directly; a seventh entry fails on the set at index 6.
        val multiPreview = ArrayList<HashMap<String, Pair<String, String>>>(6)
        for (i in 0 until 6) {
            multiPreview.add(hashMapOf())
        }
        // The index advances for null entries too, so slots keep their positions: [a, null, b]
        // fills slots 0 and 2 and leaves slot 1 empty.
        var index = 0
        multiValues.forEach {
            if (it != null) {
                multiPreview[index] = TempUtil.toPairMapFromStrings(it)
            }
            index++
        }
        return multiPreview
    }

    override fun onBindViewHolder(holder: TagTemplateHolder, position: Int) {
        // This position is captured at bind time, and a later tap reports it even if items have
        // moved without a rebind.
        val adapterPosition = position
        val data = getItem(adapterPosition)!!
        holder.bind(data)
        // A new listener is set on each bind so the click carries the record currently shown in
        // this row.
        holder.itemView.setOnClickListener(
            ClickListenerWrapper {
                // The listener is read when the tap happens, so one set after binding still
                // receives it; with none set, the tap does nothing.
                onItemClickListener?.onItemClick(holder.itemView, adapterPosition, data)
            }
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagTemplateHolder {
        val inflate = ItemTemplateShowListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return TagTemplateHolder(inflate)
    }

    fun setOnItemClickListener(listener: ItemActionListener<TemplateGetData>?) {
        onItemClickListener = listener
    }

    /**
     * Only stores the id; visible rows keep their old highlight until they are bound again.
     */
    fun setSelectedDemoId(demoId: String?) {
        selectedDemoId = demoId
    }

    companion object {
        private val itemCallback = object : DiffUtil.ItemCallback<TemplateGetData>() {
            override fun areItemsTheSame(oldItem: TemplateGetData, newItem: TemplateGetData): Boolean {
                return oldItem.demoId == newItem.demoId
            }

            override fun areContentsTheSame(oldItem: TemplateGetData, newItem: TemplateGetData): Boolean {
                // Relies on the equals of TemplateGetData to decide whether a card with the same
                // demoId must be redrawn.
                return oldItem == newItem
            }
        }
    }
}
