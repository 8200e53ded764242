/*
 * Shows a modal dialog listing field value errors, taken from the shared
 * ConstantData.errorListData, in a recycler view. It closes when its OK text is tapped. setupViews
 * wires the OK click and builds the adapter over that list, so the list has to be stored before
 * the view is set up. onStart makes the dialog non-cancelable and resizes its window over a
 * transparent background.
 */
package com.melrelix.esl.common.field_value_error_dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.melrelix.common.base.BaseDialogFragment
import com.melrelix.common.interfaces.ClickProxy
import com.melrelix.common.util.setRecyclerView
import com.melrelix.esl.common.ConstantData
import com.melrelix.esl.common.tag.R

class FieldValueErrorDialogFragment : BaseDialogFragment(R.layout.common_dialog_fragment_field_value_error),
    View.OnClickListener {
    private lateinit var adapter: FieldValueErrorAdapter
    override fun setupViews(view: View) {
        view.findViewById<TextView>(R.id.tv_dialog_ok).setOnClickListener(ClickProxy(this))
        // Throws if the failing fields were not put in ConstantData.errorListData before this dialog is shown.
        val fieldItemShows = ConstantData.errorListData!!
        adapter = FieldValueErrorAdapter(fieldItemShows)
        setRecyclerView(view, R.id.rv_field_error, adapter)
    }

    /**
     * The listener is attached only to tv_dialog_ok. The id check keeps any other view routed here
     * from dismissing the dialog.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.tv_dialog_ok) {
            dismiss()
        }
    }

    /**
     * Runs each time the dialog starts, so the size and background are applied again on every
     * start.
     */
    override fun onStart() {
        setDialogCancelable(false)
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            // The MATCH_PARENT width is replaced by the later setLayout call. For example, a 1080
            // px wide display gives 1080 * 0.75 = 810 px.
            val attributes = window!!.attributes
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes = attributes
            val dm = DisplayMetrics()
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            requireActivity().windowManager.defaultDisplay.getMetrics(dm)
            // Dialog takes three quarters of the screen width
            window.setLayout((dm.widthPixels * 0.75).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
