/*
 * Shows a searchable list of tags fetched through DataViewModel and opens a light-setting dialog
 * for a tag's mac when a row's child view is tapped. refresh fills allData, showData and the
 * adapter together. Typing in the search box filters allData into showData, and each new keystroke
 * cancels the previous filter job. The dialog keeps the chosen color and duration in fields; the
 * pop menus set them, and tagLight sends them with mac through TagViewModel. initView must run
 * first because it assigns the view models and views that refresh, showEmptyList and the search
 * use.
 */
package com.melrelix.esl.component.data.cloudtag.fragment

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.melrelix.esl.component.data.cloudtag.R.array as ArrayResources
import app.res2.StringResources

import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.PopMenu
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback
import com.kongzue.dialogx.interfaces.OnBindView
import com.melrelix.common.interfaces.OnItemClickListener
import com.melrelix.common.util.InputMethodUtil
import com.melrelix.common.util.ToastUtil
import com.melrelix.common.util.eLog
import com.melrelix.common.util.setRecyclerView
import com.melrelix.esl.common.ConstantData
import com.melrelix.esl.common.base.MyBaseTagFragment
import com.melrelix.esl.common.vm.DataViewModel
import com.melrelix.esl.common.vm.TagViewModel
import com.melrelix.esl.component.data.cloudtag.R
import com.melrelix.esl.component.data.cloudtag.adapter.holder.DataTagListAdapter
import com.melrelix.esl.network.response.TagWithTemplateInfo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class DataTagListFragmentMy : MyBaseTagFragment(R.layout.data_fragment_data_tag_list) {
    /**
     * Items are pushed into this adapter either straight from refresh or from showData after a
     * search.
     */
    val listAdapter = DataTagListAdapter()
    /**
     * Full result of the last successful refresh with items; it is the source the search filters
     * from.
     */
    val allData = ArrayList<TagWithTemplateInfo>()
    /**
     * Filtered subset currently shown; filterTag rewrites it from allData on each search.
     */
    val showData = ArrayList<TagWithTemplateInfo>()
    lateinit var etSearch: EditText
    lateinit var dataTagViewModel: DataViewModel
    private lateinit var viewModel: TagViewModel

    private lateinit var rvTag: RecyclerView
    private lateinit var flEmpty: FrameLayout

    /**
     * The filter coroutine for the latest search text, kept so the next keystroke can cancel it.
     */
    private var job: Job? = null
    /**
     * Returns null, so no toolbar id is passed to the base fragment.
     */
    override fun setToolbarId(): Int? {
        return null
    }

    /**
     * Loads tags and dismisses the loading dialog on every outcome. Only code 200 with a non-empty
     * list replaces allData and showData. Other outcomes leave the old lists in place: for
     * example, code 200 with zero items shows the empty view, but a later search still filters the
     * previous allData.
     */
    private fun refresh() {
        lifecycleScope.launch(Dispatchers.Main) {
            val result = dataTagViewModel.queryTagForData()

            dismissLoadingDialog()

            if (result.code == 200) {
                val items = result.items

                if (items != null) {
                    if (items.isNotEmpty()) {
                        showEmptyList(false)
                        allData.clear()
                        allData.addAll(items)
                        showData.clear()
                        showData.addAll(items)
                        listAdapter.updateDataList(items)
                    } else {
                        showEmptyList(true)
                    }
                } else {
                    showEmptyList(true)
                }
            } else {
                // On a non-200 code the server message is toasted and the list is hidden behind
                // the empty view.
                ToastUtil.showToast(result.msg)
                showEmptyList(true)
            }
        }
    }

    /**
     * Anchors a pop menu of colorArray labels at viewLine2. The arrow flips up on show and down on
     * dismiss. A picked index sets both the label and colorValue from the same index, so the label
     * and value arrays must be parallel. For example, index 2 shows colorArray[2] and stores
     * colorValueArray[2].
     */
    private fun selectColor(viewLine2: View, ivMore2: ImageView, tvLightColorSetting: TextView) {
        PopMenu.show(viewLine2, colorArray)
            .setDialogLifecycleCallback(object : DialogLifecycleCallback<PopMenu>() {
                override fun onDismiss(dialog: PopMenu?) {
                    super.onDismiss(dialog)
                    ivMore2.setImageResource(R.mipmap.data_img_drawable_down)
                }

                override fun onShow(dialog: PopMenu?) {
                    super.onShow(dialog)
                    ivMore2.setImageResource(R.mipmap.data_img_drawable_up)
                }
            })
            .setHeight(800).setOnMenuItemClickListener { _: PopMenu?, _: CharSequence?, index: Int ->
                tvLightColorSetting.text = colorArray[index]
                colorValue = colorValueArray[index]
                eLog("colorValue=$colorValue")
                false
            }
    }

    /**
     * Same flow as selectColor for duration: picking index i shows durationArray[i] and stores
     * durationValueArray[i] in durationValue.
     */
    private fun selectTime(viewLine1: View, ivMore1: ImageView, tvLightDurationSetting: TextView) {
        PopMenu.show(viewLine1, durationArray)
            .setDialogLifecycleCallback(object : DialogLifecycleCallback<PopMenu>() {
                override fun onDismiss(dialog: PopMenu?) {
                    super.onDismiss(dialog)
                    ivMore1.setImageResource(R.mipmap.data_img_drawable_down)
                }

                override fun onShow(dialog: PopMenu?) {
                    super.onShow(dialog)
                    ivMore1.setImageResource(R.mipmap.data_img_drawable_up)
                }
            })
            .setHeight(800).setOnMenuItemClickListener { _: PopMenu?, _: CharSequence?, index: Int ->
                tvLightDurationSetting.text = durationArray[index]
                durationValue = durationValueArray[index]
                eLog("durationValue=$durationValue")
                false
            }
    }

    /**
     * Values sent by the OK button; setting resets them to these defaults each time the dialog
     * opens.
     */
    private var durationValue = "5"
    private var colorValue = "1"
    private lateinit var mac: String

    private lateinit var durationValueArray: Array<String>
    private lateinit var colorValueArray: Array<String>

    private lateinit var durationArray: Array<String>
    private lateinit var colorArray: Array<String>
    /**
     * Read only in onHiddenChanged; while it is false, becoming visible again triggers a refresh.
     */
    private var toDetail = false
    /**
     * Stores the tag's mac for tagLight. It loads all four arrays before showing the dialog
     * because onBind and both pop menus index into them. Defaults are reset so choices made for an
     * earlier tag do not carry over.
     */
    private fun setting(macString:String) {
        mac = macString
        //重新恢复默认值
        durationValue = "5"
        colorValue = "1"
        durationValueArray = resources.getStringArray(ArrayResources.light_duration_value_array)
        colorValueArray = resources.getStringArray(ArrayResources.light_color_value_array)
        durationArray = resources.getStringArray(ArrayResources.light_duration_array)
        colorArray = resources.getStringArray(ArrayResources.light_color_array)
        CustomDialog.show(object :
            OnBindView<CustomDialog?>(R.layout.data_dialog_fragment_tag_light) {
            override fun onBind(dialog: CustomDialog?, v: View?) {
                val tvLightDurationSetting = dialog?.customView?.findViewById<TextView>(R.id.tv_light_duration_setting)
                val tvLightColorSetting = dialog?.customView?.findViewById<TextView>(R.id.tv_light_color_setting)
                val tvDialogCancel = dialog?.customView?.findViewById<TextView>(R.id.tv_dialog_cancel)
                val tvDialogOk = dialog?.customView?.findViewById<TextView>(R.id.tv_dialog_ok)
                val ivMore1 = dialog?.customView?.findViewById<ImageView>(R.id.iv_more1)
                val ivMore2 = dialog?.customView?.findViewById<ImageView>(R.id.iv_more2)
                val llColor = dialog?.customView?.findViewById<LinearLayout>(R.id.ll_color)
                val llTime = dialog?.customView?.findViewById<LinearLayout>(R.id.ll_time)
                val viewLine1 = dialog?.customView?.findViewById<View>(R.id.view_line1)
                val viewLine2 = dialog?.customView?.findViewById<View>(R.id.view_line2)

                // Labels start at the first entries of the label arrays, independent of the
                // default values above.
                tvLightDurationSetting?.text = durationArray[0]
                tvLightColorSetting?.text= colorArray[0]
                // Cancel still sends a request, with fixed color "0" and duration "5", instead of
                // only closing the dialog.
                tvDialogCancel?.setOnClickListener{
                    tagLight(dialog,"0","5")
                }
                tvDialogOk?.setOnClickListener{
                    tagLight(dialog,colorValue,durationValue)
                }
                // The non-null assertions rely on the dialog layout containing these ids; a
                // missing view would throw when the row is tapped.
                llTime?.setOnClickListener { selectTime(viewLine1!!,ivMore1!!,tvLightDurationSetting!!)}
                llColor?.setOnClickListener { selectColor(viewLine2!!,ivMore2!!,tvLightColorSetting!!)}
            }
        }).setCancelable(true)
            .setMaskColor(requireActivity().resources.getColor(com.melrelix.esl.common.tag.R.color.black30))
    }

    /**
     * Shows exactly one of the empty placeholder and the recycler view, never both.
     */
    internal fun showEmptyList(isShow: Boolean) {
        eLog("showEmptyList isShow? $isShow")
        if (isShow) {
            flEmpty.visibility = View.VISIBLE
            rvTag.visibility = View.GONE
        } else {
            flEmpty.visibility = View.GONE
            rvTag.visibility = View.VISIBLE
        }
    }

    /**
     * The total argument carries the duration value. The loading dialog wraps the request. The
     * server message is toasted whatever the result, and the dialog is dismissed only after the
     * response arrives.
     */
    private fun tagLight(dialog: CustomDialog?, color: String, total: String) {
        eLog("color=$color total=$total")
        lifecycleScope.launch(Dispatchers.Main) {
            showLoadingDialog()
            val result =viewModel.tagLight(mac,color,total)

            dismissLoadingDialog()
            ToastUtil.showToast(result.msg)
            dialog?.dismiss()
        }
    }

    /**
     * Assigns the view models and views before anything that uses them, then starts the first
     * refresh.
     */
    override fun initView(view: View) {
        dataTagViewModel = initViewModel(DataViewModel::class.java)
        viewModel = initViewModel(TagViewModel::class.java)
        rvTag = setRecyclerView(view, R.id.rv_tag, listAdapter)
        flEmpty = view.findViewById(R.id.fl_empty)
        // The refresh coroutine dismisses this loading dialog when the query returns.
        showLoadingDialog(delay = 200)

        // The search box id comes from the common tag module's resources, not this module's.
        etSearch = view.findViewById<View>(com.melrelix.esl.common.tag.R.id.et_search_input) as EditText
        etSearch.hint = getString(StringResources.search_mac)

        etSearch.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Cancelling first means that if typing is fast, only the newest text's filter
                // updates the list.
                job?.cancel()
                job = lifecycleScope.launch(Dispatchers.Main) {
                    // The text is read when the coroutine runs, so it reflects the box's current
                    // content.
                    dataTagViewModel.filterTag(allData, showData, etSearch.text.toString())
                    listAdapter.updateDataList(showData)
                    // An empty filter result switches to the empty view; a non-empty result
                    // restores the list.
                    showEmptyList(showData.size == 0)
                }
            }

        })

        listAdapter.onItemClickListener = (object : OnItemClickListener<TagWithTemplateInfo> {
            // Tapping a whole row has no effect; only child-view taps open the dialog.
            override fun onItemClick(view: View, position: Int, data: TagWithTemplateInfo) {
            }
        })

        listAdapter.onItemChildViewClickListener = (object : OnItemClickListener<TagWithTemplateInfo>{
            override fun onItemClick(view: View, position: Int, data: TagWithTemplateInfo) {
                // Hides the keyboard left open by the search box before the dialog appears.
                InputMethodUtil.hiddenSoftInput(requireActivity())
                setting(data.mac)
            }
        })

        refresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Clears the shared selected-item holder when this view is torn down.
        ConstantData.dataTagItem = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        eLog("onHiddenChanged $hidden")
        // Coming back into view reloads the list, unless toDetail is set.
        if (!hidden && !toDetail) {
            refresh()


            if (!toDetail) {
                toDetail = false
            }
        }
    }
}
