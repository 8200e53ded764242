/*
 * Builds and binds the rows of an editable list of data fields, one row kind per field type code.
 * create maps an integer code to a layout and a holder subclass, and bind then writes the field
 * name and the DataItemType value into the row. Editable rows attach a TextWatcher that writes the
 * trimmed text straight back into the bound DataItemType, so the list's items hold the user's
 * edits with no separate save step. Each editable row keeps its current watcher in the EditText
 * tag, so that rebinding a recycled row can detach the watcher of the item it showed before.
 */
package com.melrelix.esl.clientv3.ui.adapter

import android.graphics.Typeface
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import base.common.core.util.DensityUtil
import com.bumptech.glide.Glide
import com.melrelix.esl.clientv3.R
import com.melrelix.esl.clientv3.net.response.DataItemType
import com.melrelix.esl.clientv3.ui.filter.NumberInputFilter
import com.melrelix.esl.template.TemplateUtil

/**
 * Sealed base, so the row kinds are the nested classes below; callers hold any row as
 * DataFieldViewHolder and call bind with the label and the item whose value it shows or edits.
 */
sealed class DataFieldViewHolder(view: View): RecyclerView.ViewHolder(view) {
    abstract fun bind(fieldName: String, itemType: DataItemType)

    /**
     * 文本格式展示
     */
    class DataFieldTextViewHolder(itemView: View): DataFieldViewHolder(itemView) {

        private val nameView = itemView.findViewById<TextView>(R.id.tv_field_name)
        private val valueView = itemView.findViewById<EditText>(R.id.et_field_value)

        override fun bind(fieldName: String, itemType: DataItemType) {
            nameView.text = fieldName
            // The tag holds the watcher from this row's previous bind, if any. It must be removed
            // before setText, or setText would fire it and write this item's value into the
            // previously bound item, and later typing would update both items.
            if (valueView.tag != null && valueView.tag is TextWatcher) {
                valueView.removeTextChangedListener(valueView.tag as TextWatcher)
            }
            // The text is set before the new watcher is added, so binding alone never rewrites the
            // item's value; for example, ' 12 ' is not turned into '12'.
            valueView.setText(itemType.value)
            val watcher = DataFieldTextWatcher(itemType, this)
            valueView.addTextChangedListener(watcher)
            valueView.tag = watcher
        }

        class DataFieldTextWatcher(private val itemType: DataItemType, private val holder: DataFieldTextViewHolder): TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // Reads the field through the holder rather than the Editable argument, and
                // trimming keeps leading and trailing spaces out of the item; for example, typing
                // 'abc ' stores 'abc'.
                itemType.value = holder.valueView.text.toString().trim()
            }
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
        }
    }

    /**
     * 图片格式
     */
    class DataFieldPhotoViewHolder(itemView: View): DataFieldViewHolder(itemView) {
        private val nameView = itemView.findViewById<TextView>(R.id.tv_field_name)
        private val photoView = itemView.findViewById<ImageView>(R.id.iv_field_photo_value)

        override fun bind(fieldName: String, itemType: DataItemType) {
            nameView.text = fieldName

            // 56 dp converted to pixels for this screen, used as both the width and the height of
            // the loaded image.
            val size = DensityUtil.dip2px(itemView.context, 56F)
            // Glide takes itemType.value as its model, and override asks it to size the result to
            // the square computed above rather than to the source's full size.
            Glide.with(itemView.context)
                .load(itemType.value)
                .c()
                .override(size, size)
                .into(photoView)
        }
    }

    /**
     * 字体图标格式
     */
    class DataFieldIconViewHolder(itemView: View): DataFieldViewHolder(itemView) {
        private val nameView = itemView.findViewById<TextView>(R.id.tv_field_name)
        private val iconView = itemView.findViewById<TextView>(R.id.tv_field_icon_value)
        /**
         * Captured once from the inflated layout, so a rebind can restore it after an 'id' field
         * turned focus off.
         */
        private val initialFocusable = iconView.isFocusable

        override fun bind(fieldName: String, itemType: DataItemType) {
            nameView.text = fieldName
            // Only a field named exactly 'id' is made non-focusable. Every other name gets back
            // the layout's own setting, which matters because holders are reused across fields.
            if(fieldName == "id"){
                iconView.isFocusable = false
            } else {
                iconView.isFocusable = initialFocusable
            }

            // The icon font is loaded from assets on every bind, and the text set is the icon
            // map's entry for the stored value, so the view shows a font glyph rather than the raw
            // value.
            val typeFace = Typeface.createFromAsset(itemView.context.assets, "icofont.ttf")
            iconView.typeface = typeFace
            iconView.text = TemplateUtil.getIconMap()[itemType.value]
        }
    }

    /**
     * 数字格式
     */
    class DataFieldNumberViewHolder(itemView: View): DataFieldViewHolder(itemView) {
        private val nameView = itemView.findViewById<TextView>(R.id.tv_field_name)
        private val valueView = itemView.findViewById<EditText>(R.id.et_field_value)

        override fun bind(fieldName: String, itemType: DataItemType) {
            nameView.text = fieldName
            if (valueView.tag != null && valueView.tag is TextWatcher) {
                valueView.removeTextChangedListener(valueView.tag as TextWatcher)
            }
            valueView.setText(itemType.value)
            val watcher = DataFieldNumberWatcher(itemType, this)
            valueView.addTextChangedListener(watcher)
            // Assigning filters replaces any filters the layout declared with a single
            // NumberInputFilter, and this happens again on every bind.
            valueView.filters = arrayOf(NumberInputFilter())
            valueView.tag = watcher
        }

        class DataFieldNumberWatcher(private val itemType: DataItemType, private val holder: DataFieldNumberViewHolder): TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                itemType.value = holder.valueView.text.toString().trim()
            }
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
        }
    }


    /**
     * 只显示的ID
     */
    class DataFieldIDViewHolder(itemView: View): DataFieldViewHolder(itemView) {
        private val nameView = itemView.findViewById<TextView>(R.id.tv_field_name)
        private val valueView = itemView.findViewById<TextView>(R.id.tv_field_value)

        /**
         * Read-only: a plain TextView with no watcher, so nothing here can flow back into the
         * item.
         */
        override fun bind(fieldName: String, itemType: DataItemType) {
            nameView.text = fieldName
            valueView.text = itemType.value
        }
    }

    /**
     * 13位条形码
     */
    class DataFieldBarCode13ViewHolder(itemView: View): DataFieldViewHolder(itemView) {

        private val nameView = itemView.findViewById<TextView>(R.id.tv_field_name)
        private val valueView = itemView.findViewById<EditText>(R.id.et_field_value)

        /**
         * Binds exactly as the text row does; this row differs from the text row only in the
         * layout create inflates for code 2.
         */
        override fun bind(fieldName: String, itemType: DataItemType) {
            nameView.text = fieldName
            if (valueView.tag != null && valueView.tag is TextWatcher) {
                valueView.removeTextChangedListener(valueView.tag as TextWatcher)
            }
            valueView.setText(itemType.value)
            val watcher = DataFieldBarCode13Watcher(itemType, this)
            valueView.addTextChangedListener(watcher)
            valueView.tag = watcher
        }

        class DataFieldBarCode13Watcher(private val itemType: DataItemType, private val holder: DataFieldBarCode13ViewHolder): TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                itemType.value = holder.valueView.text.toString().trim()
            }
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
        }
    }

    /**
     * Code128条形码
     */
    class DataFieldBarCode128ViewHolder(itemView: View): DataFieldViewHolder(itemView) {

        private val nameView = itemView.findViewById<TextView>(R.id.tv_field_name)
        private val valueView = itemView.findViewById<EditText>(R.id.et_field_value)

        /**
         * Same bind as the text row; only the layout inflated for code 3 differs.
         */
        override fun bind(fieldName: String, itemType: DataItemType) {
            nameView.text = fieldName
            if (valueView.tag != null && valueView.tag is TextWatcher) {
                valueView.removeTextChangedListener(valueView.tag as TextWatcher)
            }
            valueView.setText(itemType.value)
            val watcher = DataFieldBarCode128Watcher(itemType, this)
            valueView.addTextChangedListener(watcher)
            valueView.tag = watcher
        }

        class DataFieldBarCode128Watcher(private val itemType: DataItemType, private val holder: DataFieldBarCode128ViewHolder): TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                itemType.value = holder.valueView.text.toString().trim()
            }
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
        }
    }

    /**
     * 二维码格式展示
     */
    class DataFieldQrCodeViewHolder(itemView: View): DataFieldViewHolder(itemView) {

        private val nameView = itemView.findViewById<TextView>(R.id.tv_field_name)
        private val valueView = itemView.findViewById<EditText>(R.id.et_field_value)

        /**
         * Same bind as the text row, and create also gives it the text row's layout, so a code 4
         * row looks and behaves like a text row apart from its class.
         */
        override fun bind(fieldName: String, itemType: DataItemType) {
            nameView.text = fieldName
            if (valueView.tag != null && valueView.tag is TextWatcher) {
                valueView.removeTextChangedListener(valueView.tag as TextWatcher)
            }
            valueView.setText(itemType.value)
            val watcher = DataFieldQrCodeWatcher(itemType, this)
            valueView.addTextChangedListener(watcher)
            valueView.tag = watcher
        }

        class DataFieldQrCodeWatcher(private val itemType: DataItemType, private val holder: DataFieldQrCodeViewHolder): TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                itemType.value = holder.valueView.text.toString().trim()
            }
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
        }
    }

    companion object {
        // 按字段类型创建对应的 ViewHolder，未知类型按文本处理
        fun create(parent: ViewGroup, itemType: Int): DataFieldViewHolder {
            // Codes 1 to 7 pick the number, 13-digit barcode, Code128 barcode, QR code, icon,
            // photo and ID rows. Any other code, including 0 or a negative, falls through to the
            // text row.
            return when(itemType) {
                // Each branch inflates with attachToRoot false, so the row gets the parent's
                // layout params while RecyclerView does the attaching.
                1 -> {
                    DataFieldNumberViewHolder(
                        LayoutInflater.from(parent.context).inflate(R.layout.item_data_field_number_update, parent, false))
                }
                2 -> {
                    DataFieldBarCode13ViewHolder(
                        LayoutInflater.from(parent.context).inflate(R.layout.item_data_field_barcode_13_update, parent, false))
                }
                3 -> {
                    DataFieldBarCode128ViewHolder(
                        LayoutInflater.from(parent.context).inflate(R.layout.item_data_field_barcode_128_update, parent, false))
                }
                4 -> {
                    DataFieldQrCodeViewHolder(
                        LayoutInflater.from(parent.context).inflate(R.layout.item_data_field_update, parent, false))
                }
                5 -> {
                    DataFieldIconViewHolder(
                        LayoutInflater.from(parent.context).inflate(R.layout.item_data_field_icon_update, parent, false))
                }
                6 -> {
                    DataFieldPhotoViewHolder(
                        LayoutInflater.from(parent.context).inflate(R.layout.item_data_field_photo_update, parent, false))
                }
                7 -> {
                    DataFieldIDViewHolder(
                        LayoutInflater.from(parent.context).inflate(R.layout.item_data_field_id_update, parent, false))
                }
                else -> {
                    // QR code rows and this fallback share item_data_field_update, so the layout
                    // file alone cannot tell them apart.
                    DataFieldTextViewHolder(
                        LayoutInflater.from(parent.context).inflate(R.layout.item_data_field_update, parent, false))
                }
            }
        }
    }
}
