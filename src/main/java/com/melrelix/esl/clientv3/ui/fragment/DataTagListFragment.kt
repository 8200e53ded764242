/*
 * Shows a searchable list of tags with their template info and lets the user send a light request
 * to one tag. initView wires up the view models, the list, the empty placeholder and the search
 * box, then calls refresh. refresh loads the tags from DataTagViewModel into both the full list
 * and the filtered copy and hands them to the adapter. Each edit in the search box restarts one
 * coroutine that filters the full list into the filtered copy and redisplays it. An item's light
 * action opens a dialog whose pickers set fields that tagLight sends, with that tag's MAC, through
 * TagViewModel.
 */
package com.melrelix.esl.clientv3.ui.fragment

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
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.dialogs.PopMenu
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback
import com.kongzue.dialogx.interfaces.n_2
import com.melrelix.esl.clientv3.R
import com.melrelix.esl.clientv3.base.BaseTagFragment
import com.melrelix.esl.clientv3.ui.adapter.holder.DataTagListAdapter
import com.melrelix.esl.clientv3.util.initRecyclerView
import com.melrelix.esl.clientv3.vm.DataTagViewModel
import com.melrelix.esl.clientv3.vm.TagViewModel
import com.melrelix.esl.network.response.TagWithTemplateInfo
import listener.ItemActionListener
import utils.ActivityHelper
import utils.LogUtil
import utils.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class DataTagListFragment : BaseTagFragment(R.layout.fragment_data_tag_list) {

    private lateinit var dataTagViewModel: DataTagViewModel
    private lateinit var viewModel: TagViewModel

    private lateinit var rvTag: RecyclerView
    private val adapter = DataTagListAdapter()

    /**
     * Full result of the last successful fetch; each search pass starts from this list, so it must
     * stay unfiltered.
     */
    private val tags = ArrayList<TagWithTemplateInfo>()
    /**
     * Search result list; filterTag receives it together with tags and the query, and the adapter
     * is then given this list.
     */
    private val filteredTags = ArrayList<TagWithTemplateInfo>()
    private lateinit var etSearch: EditText
    /**
     * Kept so that each new edit cancels the previous filter coroutine before launching another,
     * leaving only the newest query's coroutine running.
     */
    private var searchJob: Job? = null

    /**
     * Set the first time onHiddenChanged reports the fragment as shown, so that path triggers
     * refresh at most once.
     */
    private var loaded = false


    /**
     * Defaults for the light request; showLightDialog resets both on every opening, and the
     * pickers overwrite them with entries from the value arrays.
     */
    private var lightDuration = "5"
    private var lightColor = "1"
    /**
     * MAC of the tag whose dialog was opened last; tagLight reads it, so showLightDialog must run
     * before tagLight.
     */
    private lateinit var mac: String

    /**
     * Display and value arrays are read by the same index: a picker shows durationArray[i] and
     * stores durationValueArray[i], so each pair must have the same length and order.
     */
    private lateinit var durationValueArray: Array<String>
    private lateinit var colorValueArray: Array<String>
    private lateinit var durationArray: Array<String>
    private lateinit var colorArray: Array<String>

    private lateinit var flEmpty: FrameLayout


    /**
     * Passed to the adapter for item taps; its onAction has an empty body, so only the light
     * action reacts.
     */
    class ItemClickListener : ItemActionListener<TagWithTemplateInfo> {
        override fun onAction(view: View, position: Int, data: TagWithTemplateInfo) {}
    }
    /**
     * Launched on Main in lifecycleScope, so the fetched result can touch views directly.
     * hideLoading runs before the code check, so the spinner from initView goes away whether or
     * not the code is 200.
     */
    private fun refresh() {
        lifecycleScope.launch(Dispatchers.Main) {
            val resp = dataTagViewModel.fetchTagInfo()
            hideLoading()
            if (resp.code == 200) {
                // On a null items list, isNullOrEmpty yields null, and null == false is false, so
                // null and empty both take the placeholder branch. Example: three items fill tags
                // and filteredTags with the same three and show the list.
                if (resp.items?.isNullOrEmpty() == false) {
                    showEmptyList(false)
                    // Clearing before adding keeps a repeated refresh from duplicating entries.
                    tags.clear()
                    tags.addAll(resp.items!!)
                    filteredTags.clear()
                    filteredTags.addAll(resp.items!!)
                    adapter.updateData(resp.items!!)
                }else{
                    showEmptyList(true)
                }
            } else {
                ToastUtil.show(resp.msg)
                showEmptyList(true)
            }
        }
    }


    /**
     * Opens a pop menu anchored at ll that lists colorArray. The callback's two overrides swap the
     * arrow image between down and up. The lambda, given an index, shows colorArray[index] in the
     * label and stores colorValueArray[index] in lightColor.
     */
    private fun selectColor(ll: View, view: ImageView, tvLightColorSetting: TextView) {
        PopMenu.S1(ll, colorArray).setDialogLifecycleCallback(object : DialogLifecycleCallback<PopMenu>() {
            override fun a(dialog: PopMenu) {
                super.a(dialog)
                view.setImageResource(R.drawable.img_drawable_down)
            }

            override fun b(dialog: PopMenu) {
                super.b(dialog)
                view.setImageResource(R.drawable.img_drawable_up)
            }
        })
            .P1(800)
            .Q1 { dialog, text, index ->
                tvLightColorSetting.text = colorArray[index]
                lightColor = colorValueArray[index]
                LogUtil.e(this,"colorValue=${lightColor}")
                false
            }
    }

    /**
     * Same flow as selectColor, using the duration arrays and storing into lightDuration.
     */
    private fun selectTime(ll: View, view: ImageView, tvLightDurationSetting: TextView) {
        PopMenu.S1(ll, durationArray).setDialogLifecycleCallback(object : DialogLifecycleCallback<PopMenu>() {
            override fun a(dialog: PopMenu) {
                super.a(dialog)
                view.setImageResource(R.drawable.img_drawable_down)
            }

            override fun b(dialog: PopMenu) {
                super.b(dialog)
                view.setImageResource(R.drawable.img_drawable_up)
            }
        })
            .P1(800)
            .Q1 { dialog, text, index ->
                tvLightDurationSetting.text = durationArray[index]
                lightDuration = durationValueArray[index]
                LogUtil.e(this,"durationValue=${lightDuration}")
                false
            }
    }

    /**
     * Resets the choice to the defaults and rereads the four string arrays from resources on every
     * opening.
     */
    private fun showLightDialog(tagMac: String) {
        mac = tagMac
        lightDuration = "5"
        lightColor = "1"
        durationValueArray = resources.getStringArray(R.array.light_duration_value_array)
        colorValueArray = resources.getStringArray(R.array.light_color_value_array)
        durationArray = resources.getStringArray(R.array.light_duration_array)
        colorArray = resources.getStringArray(R.array.light_color_array)

        // Views are looked up as nullable, but the row clicks below use !! on them, so the layout
        // must contain both lines, both arrow images and both labels, or those clicks throw.
        CustomDialog.q1(object : n_2<CustomDialog>(R.layout.dialog_fragment_tag_light) {
            override fun i(dialog: CustomDialog?, v: View?) {

                val tvLightTime: TextView? =
                    dialog?.a1()?.findViewById(R.id.tv_light_duration_setting)
                val tvLightColor: TextView? =
                    dialog?.a1()?.findViewById(R.id.tv_light_color_setting)
                val tvCancel: TextView? = dialog?.a1()?.findViewById(R.id.tv_dialog_cancel)
                val tvOk: TextView? = dialog?.a1()?.findViewById(R.id.tv_dialog_ok)
                val iv1: ImageView? = dialog?.a1()?.findViewById(R.id.iv_more1)
                val iv2: ImageView? = dialog?.a1()?.findViewById(R.id.iv_more2)
                val ll1: LinearLayout? = dialog?.a1()?.findViewById(R.id.ll_color)
                val ll2: LinearLayout? = dialog?.a1()?.findViewById(R.id.ll_time)
                val view1: View? = dialog?.a1()?.findViewById(R.id.view_line1)
                val view2: View? = dialog?.a1()?.findViewById(R.id.view_line2)

                tvLightTime?.text = durationArray[0]
                tvLightColor?.text = colorArray[0]

                // Cancel sends a light request with color "0" and duration "5"; OK sends the
                // picked values.
                tvCancel?.setOnClickListener {
                    tagLight(dialog, "0", "5")
                }
                tvOk?.setOnClickListener {
                    tagLight(dialog, lightColor, lightDuration)
                }
                // The time row anchors its menu at view_line1 and the color row at view_line2.
                ll2?.setOnClickListener {
                    selectTime(view1!!, iv1!!,tvLightTime!!)
                }

                ll1?.setOnClickListener {
                    selectColor(view2!!, iv2!!,tvLightColor!!)
                }

            }
        })
            .m1(true)
            .o1(requireActivity().resources.getColor(R.color.black30))
    }


    /**
     * Keeps exactly one of the placeholder and the list visible.
     */
    private fun showEmptyList(isShow: Boolean) {
        LogUtil.e(this,"showEmptyList isShow? $isShow")
        if (isShow) {
            flEmpty.visibility = View.VISIBLE
            rvTag.visibility = View.GONE
        }else{
            flEmpty.visibility = View.GONE
            rvTag.visibility = View.VISIBLE
        }
    }
    /**
     * The arguments go to lightTag as mac, color, total, with total carrying the duration. Loading
     * shows for the request, and the result message is toasted afterwards.
     */
    private fun tagLight(dialog: CustomDialog?, color: String, total: String) {
        LogUtil.e(this,"color=${color} total=${total}")
        lifecycleScope.launch (Dispatchers.Main){
            showLoading()
            val result = viewModel.lightTag(mac,color,total)
            hideLoading()
            ToastUtil.show(result.msg)
            dialog?.Z0()
        }
    }


    override fun initView(view: View) {
        dataTagViewModel = getDialogScopeViewModel(DataTagViewModel::class.java)
        viewModel = getDialogScopeViewModel(TagViewModel::class.java)
        rvTag = initRecyclerView(view, R.id.rv_tag, adapter)
        flEmpty = view.findViewById(R.id.fl_empty)
        // Loading is requested with a 200 ms delay before refresh starts; refresh hides it once
        // the response arrives.
        showLoading(delay = 200L)
        etSearch = view.findViewById(R.id.et_search_input)
        etSearch.hint = getString(R.string.search_mac)
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Each pass hands filterTag the full tags list with the current text, so deleting
            // characters widens the result again; the placeholder shows when nothing matches.
            override fun afterTextChanged(s: Editable) {
                searchJob?.cancel()
                searchJob = lifecycleScope.launch(Dispatchers.Main) {
                    dataTagViewModel.filterTag(
                        tags, filteredTags, etSearch.text.toString()
                    )
                    adapter.updateData(filteredTags)
                    showEmptyList(filteredTags.size == 0)
                }
            }
        })


        adapter.setItemClickListener(ItemClickListener())
        adapter.setLightClickListener(object : ItemActionListener<TagWithTemplateInfo>{
            override fun onAction(view: View, position: Int, data: TagWithTemplateInfo) {
                // The keyboard is hidden before the dialog opens over the list.
                ActivityHelper.hideKeyboard(requireActivity())
                showLightDialog(data.mac)
            }
        })

        refresh()
    }

    override fun getTitleResId(): Int? = null

    /**
     * The first time the fragment is reported shown, refresh runs again and loaded blocks any
     * later call from here.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        LogUtil.e(this, "onHiddenChanged $hidden")
        // 隐藏时，hidden=true，显示时=false
        if (!hidden && !loaded) {
            refresh()
            if (!loaded) {
                loaded = true
            }
        }
    }

    /**
     * dataTagViewModel is lateinit and assigned in initView, so this assumes initView ran for this
     * view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        dataTagViewModel.setListener(null)
    }

}
