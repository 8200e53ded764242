package com.melrelix.esl.clientv3.ui.dialog

import listener.ClickListenerWrapper
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.melrelix.common.base.BaseDialogFragment
import com.melrelix.esl.clientv3.ui.adapter.FieldValueErrorAdapter
import com.melrelix.esl.clientv3.util.RecyclerViewHelper
import com.melrelix.esl.clientv3.vm.DataViewModel
import resources.LayoutIds
import resources.ViewIds

class FieldValueErrorDialogFragment : BaseDialogFragment(LayoutIds.dialog_fragment_field_value_error),
    View.OnClickListener {
    private lateinit var adapter: FieldValueErrorAdapter
    override fun setupViews(view: View) {
        view.findViewById<TextView>(ViewIds.tv_dialog_ok).setOnClickListener(ClickListenerWrapper(this))
        val dataViewModels = getViewModel(DataViewModel::class.java)
        // Throws if the view model's fieldItemShows was not set before this dialog is shown.
        val fieldItemShows = dataViewModels.fieldItemShows!!
        adapter = FieldValueErrorAdapter(fieldItemShows)
        RecyclerViewHelper.initRecyclerView(this, view, ViewIds.rv_field_error, adapter)
    }

    override fun onClick(v: View) {
        if (v.id == ViewIds.tv_dialog_ok) {
            dismiss()
        }
    }

    override fun onStart() {
        setDialogCancelable(false)
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            val attributes = window!!.attributes
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes = attributes
            val dm = DisplayMetrics()
            // A transparent window background lets the layout's own background show instead of the
            // default dialog frame.
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Example: a 1080 px wide display gives an 810 px wide dialog, overriding the
            // MATCH_PARENT width set above.
            requireActivity().windowManager.defaultDisplay.getMetrics(dm)
            // Dialog takes three quarters of the screen width
            window.setLayout((dm.widthPixels * 0.75).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
