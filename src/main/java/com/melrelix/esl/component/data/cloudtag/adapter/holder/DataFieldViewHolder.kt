/*
 * Builds and binds RecyclerView rows that each show one data field: a name label plus a value
 * shown as text, an editable box, an icon glyph or a photo. The companion create picks a holder
 * subclass and layout from the integer view type, and the adapter then calls bind with the field
 * name and its DataItemType. Editable holders write trimmed text back into that same DataItemType
 * on every change, so the item objects hold the edit state. Holders call isKeyUnlisted against
 * ConstantData.fieldPermission to decide whether a value may be edited, and the photo holder
 * reports taps as EventBus events instead of callbacks.
 */
package com.melrelix.esl.component.data.cloudtag.adapter.holder

import android.graphics.Typeface
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import com.melrelix.esl.common.ConstantData
import com.melrelix.esl.common.entity.BrowImageEvent
import com.melrelix.esl.common.entity.DeleteImageEvent
import com.melrelix.esl.common.entity.SelectImageEvent
import com.melrelix.esl.component.data.cloudtag.R
import com.melrelix.esl.network.response.DataItemType
import com.melrelix.esl.template.TemplateUtil

import com.melrelix.common.util.DensityUtil
import com.melrelix.esl.network.JsonRequestBodies
import com.melrelix.esl.network.util.MoneyInputFilter

import org.greenrobot.eventbus.EventBus

/**
 * Base for every row holder; subclasses supply only bind, while isKeyUnlisted and create are
 * shared.
 */
abstract class DataFieldViewHolder private constructor(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Shows a field name next to a glyph drawn with the icofont asset font, where the glyph text
     * is looked up by the item's value.
     */
    class DataFieldIconViewHolder protected constructor() :
        DataFieldViewHolder(null!!) {
        private lateinit var nameView: TextView
        private lateinit var iconView: TextView

        override fun bind(fieldName: String, itemType: DataItemType) {
            nameView.setText(fieldName)
            // Only a field literally named "id" makes the icon non-focusable, and nothing here
            // sets it back to true, so a reused view keeps false.
            if ("id" == fieldName) {
                iconView.isFocusable = false
            }

            var typeface =
                Typeface.createFromAsset(itemView.context.assets, "icofont.ttf")
            iconView.typeface = typeface
            // The map is keyed by the value string; a value with no entry gives null text, which a
            // TextView shows as empty.
            iconView.text = TemplateUtil.getIconMap().get(itemType.value)
        }
    }

    /**
     * Read-only row: the value is only displayed and nothing is written back to the item.
     */
    class DataFieldIDViewHolder(itemView: View) : DataFieldViewHolder(itemView) {
        private val nameView: TextView = itemView.findViewById<TextView>(R.id.tv_field_name)
        private val valueView: TextView = itemView.findViewById(R.id.tv_field_value)


        override fun bind(fieldName: String, itemType: DataItemType) {
            nameView.text = fieldName
            valueView.text = itemType.value
        }
    }

    /**
     * photoIndex is fixed when the holder is created and is sent with every event, together with
     * the row position, so the receiver knows which photo slot was tapped.
     */
    class DataFieldPhotoViewHolder(
        itemView: View,
        private val photoIndex: Int
    ) :
        DataFieldViewHolder(itemView) {
        private val nameView: TextView = itemView.findViewById(R.id.tv_field_name)
        private val photoView: ImageView = itemView.findViewById(R.id.iv_field_photo_value)
        private val deleteView: ImageView = itemView.findViewById(R.id.img_delete)
        override fun bind(fieldName: String, data: DataItemType) {
            nameView.text = fieldName
            val imageSize = DensityUtil.dip2px(itemView.context, 60f)
            // A null or empty value leaves url as the empty string, and that empty string is what
            // gets handed to Glide.
            var url = ""
            if (!TextUtils.isEmpty(data.value)) {
                // Relative paths are resolved against the server base URL
                url = if (data.value!!.startsWith(JsonRequestBodies.urlPrefix())) {
                    data.value
                } else {
                    // Example: a value "upload/a.jpg" without the prefix becomes baseUrl()
                    // followed by "upload/a.jpg"; a value already starting with urlPrefix() is
                    // used unchanged.
                    JsonRequestBodies.baseUrl() + data.value
                }
            }

            Glide.with(itemView.context).load(url)
                .centerCrop()
                .placeholder(R.drawable.image_place)
                .override(imageSize, imageSize)
                .into(photoView)

            // When the key appears in a non-empty fieldPermission list, isKeyUnlisted is false and
            // the photo is view-only: no delete button, and a tap opens the image only if one
            // exists.
            if (!isKeyUnlisted(data.key)) {
                deleteView.visibility = View.GONE
                // Clearing the listener matters because a reused view may still carry the delete
                // listener from an editable row.
                deleteView.setOnClickListener(null)
                photoView.setOnClickListener { view: View? ->
                    if (!TextUtils.isEmpty(data.value)) {
                        EventBus.getDefault().post(
                            BrowImageEvent(
                                url, photoIndex, this@DataFieldPhotoViewHolder.position
                            )
                        )
                    }
                }
            } else {
                // The delete button shows only when there is an image to delete.
                if (TextUtils.isEmpty(data.value)) {
                    deleteView.visibility = View.GONE
                } else {
                    deleteView.visibility = View.VISIBLE
                }

                // position is read when the click happens, so the event carries the row's position
                // at that moment rather than at bind time.
                deleteView.setOnClickListener { view: View ->
                    EventBus.getDefault().post(DeleteImageEvent(this.photoIndex, position))
                }

                // An empty slot asks for a new image with SelectImageEvent; a filled slot opens
                // the image for browsing.
                photoView.setOnClickListener { view: View? ->
                    if (!TextUtils.isEmpty(data.value)) {
                        EventBus.getDefault().post(
                            BrowImageEvent(
                                url, photoIndex, this@DataFieldPhotoViewHolder.position
                            )
                        )
                    } else {
                        EventBus.getDefault()
                            .post(SelectImageEvent(photoIndex, this@DataFieldPhotoViewHolder.position))
                    }
                }
            }

        }
    }

    /**
     * Editable row; the text, barcode 13, barcode 128 and number holders follow the same watcher
     * pattern.
     */
    class DataFieldQrCodeViewHolder(itemView: View) : DataFieldViewHolder(itemView) {
        private val nameView: TextView = itemView.findViewById(R.id.tv_field_name)
        private val valueView: EditText = itemView.findViewById(R.id.et_field_value)
        override fun bind(fieldName: String, itemType: DataItemType) {
            nameView.text = fieldName
            // A reused view still has the previous item's watcher in its tag; removing it before
            // setText stops the new value from being written into the old DataItemType.
            if (valueView.tag is TextWatcher) {
                val textWatcher =
                    valueView.tag as TextWatcher
                valueView.removeTextChangedListener(textWatcher)
            }
            // setText runs while no watcher is attached, so loading the value does not trigger a
            // write-back.
            valueView.setText(itemType.value)
            // The watcher captures this bind's itemType, so edits reach only the item now shown;
            // text is stored trimmed, e.g. " 123 " becomes "123".
            val watcher: TextWatcher = object : TextWatcher {
                override fun beforeTextChanged(
                    sequence: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    sequence: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                override fun afterTextChanged(editable: Editable?) {
                    itemType.value = valueView.getText().toString()
                        .trim()
                }
            }
            valueView.addTextChangedListener(watcher)
            // Keeping the watcher in the tag is what lets the next bind find and remove it.
            valueView.tag = watcher
            // Editing is allowed when isKeyUnlisted is true, that is when fieldPermission is null
            // or empty or lacks this key; a key present in the list locks the box.
            if (!isKeyUnlisted(itemType.key)) {
                valueView.setEnabled(false)
            } else {
                valueView.setEnabled(true)
            }
        }
    }

    /**
     * Default holder for any view type that create does not match; it uses the same layout as the
     * QR code row.
     */
    class DataFieldTextViewHolder(itemView: View) : DataFieldViewHolder(itemView) {
        private val nameView: TextView = itemView.findViewById(R.id.tv_field_name)
        private val valueView: EditText = itemView.findViewById(R.id.et_field_value)

        override fun bind(fieldName: String, itemType: DataItemType) {
            nameView.setText(fieldName)
            if (valueView.tag is TextWatcher) {
                val textWatcher =
                    valueView.tag as TextWatcher
                valueView.removeTextChangedListener(textWatcher)
            }
            // The old watcher is already detached at this point, so this value lands only in the
            // view.
            valueView.setText(itemType.value)
            val watcher: TextWatcher = object : TextWatcher {
                override fun beforeTextChanged(
                    sequence: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    sequence: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                override fun afterTextChanged(editable: Editable?) {
                    itemType.value = valueView.getText().toString().trim()
                }
            }
            valueView.addTextChangedListener(watcher)
            valueView.tag = watcher
            if (!isKeyUnlisted(itemType.key)) {
                valueView.setEnabled(false)
            } else {
                valueView.setEnabled(true)
            }
        }
    }

    /**
     * Same write-back and locking rules as the QR code row, with the barcode 128 layout.
     */
    class DataFieldBarCode128ViewHolder(itemView: View) : DataFieldViewHolder(itemView) {
        private val nameView: TextView = itemView.findViewById(R.id.tv_field_name)
        private val valueView: EditText = itemView.findViewById(R.id.et_field_value)

        override fun bind(fieldName: String, itemType: DataItemType) {
            nameView.text = fieldName
            if (valueView.tag is TextWatcher) {
                val textWatcher =
                    valueView.tag as TextWatcher
                valueView.removeTextChangedListener(textWatcher)
            }
            valueView.setText(itemType.value)
            val watcher: TextWatcher = object : TextWatcher {
                override fun beforeTextChanged(
                    sequence: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    sequence: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                override fun afterTextChanged(editable: Editable?) {
                    itemType.value = valueView.getText().toString().trim()
                }
            }
            valueView.addTextChangedListener(watcher)
            valueView.tag = watcher
            if (!isKeyUnlisted(itemType.key)) {
                valueView.setEnabled(false)
            } else {
                valueView.setEnabled(true)
            }
        }
    }

    /**
     * Same write-back and locking rules as the QR code row, with the barcode 13 layout.
     */
    class DataFieldBarCode13ViewHolder(itemView: View) : DataFieldViewHolder(itemView) {
        private val nameView: TextView = itemView.findViewById(R.id.tv_field_name)
        private val valueView: EditText = itemView.findViewById(R.id.et_field_value)

        init {
            val context = itemView.context
        }

        override fun bind(fieldName: String, itemType: DataItemType) {
            nameView.setText(fieldName)
            if (valueView.tag is TextWatcher) {
                val textWatcher =
                    valueView.tag as TextWatcher
                valueView.removeTextChangedListener(textWatcher)
            }
            valueView.setText(itemType.value)
            val value = valueView.getText().toString().trim()
            val watcher: TextWatcher = object : TextWatcher {
                override fun beforeTextChanged(
                    sequence: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    sequence: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                override fun afterTextChanged(editable: Editable?) {
                    // Reads the EditText instead of the editable argument; both hold the same text
                    // in this callback.
                    val value = valueView.getText().toString().trim()
                    itemType.value = value
                }
            }
            valueView.addTextChangedListener(watcher)
            valueView.tag = watcher
            if (!isKeyUnlisted(itemType.key)) {
                valueView.setEnabled(false)
            } else {
                valueView.setEnabled(true)
            }
        }
    }

    /**
     * Number row: same write-back and locking as the text rows, plus MoneyInputFilter on input.
     */
    class DataFieldNumberViewHolder(itemView: View) : DataFieldViewHolder(itemView) {
        private val nameView: TextView = itemView.findViewById(R.id.tv_field_name)
        private val valueView: EditText = itemView.findViewById(R.id.et_field_value)

        init {
            itemView.context
        }

        override fun bind(fieldName: String, data: DataItemType) {
            nameView.text = fieldName
            if (valueView.tag is TextWatcher) {
                val textWatcher =
                    valueView.tag as TextWatcher
                valueView.removeTextChangedListener(textWatcher)
            }
            valueView.setText(data.value)
            val watcher: TextWatcher = object : TextWatcher {
                override fun beforeTextChanged(
                    sequence: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    sequence: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                override fun afterTextChanged(editable: Editable?) {
                    val value = valueView.getText().toString().trim()
                    data.value = value
                }
            }
            valueView.addTextChangedListener(watcher)
            // Assigning filters replaces the whole array, so any filters set in the layout are
            // dropped on each bind.
            valueView.filters = arrayOf<InputFilter>(MoneyInputFilter())
            valueView.tag = watcher
            if (!isKeyUnlisted(data.key)) {
                valueView.setEnabled(false)
            } else {
                valueView.setEnabled(true)
            }
        }
    }



    /**
     * Returns true when ConstantData.fieldPermission is null or empty, or when it does not contain
     * key; e.g. with a list holding only "price", key "price" gives false and "name" gives true.
     * Callers enable editing on true.
     */
    fun isKeyUnlisted(key: String): Boolean {
        val unlistedKeys = ConstantData.fieldPermission
        var unlisted: Boolean
        unlisted = unlistedKeys.isNullOrEmpty()
        if (!unlisted) {
            // The !! is reached only after the null-or-empty check came out false, so the list is
            // non-null here.
            unlisted = !unlistedKeys!!.contains(key)
        }
        return unlisted
    }

    /**
     * Called for each position on reused holders, so every view state an implementation sets for
     * one case must be reset in the other cases.
     */
    abstract fun bind(fieldName: String, data: DataItemType)

    companion object {
        // Maps viewType to holder and layout: 1 number, 2 barcode 13, 3 barcode 128, 4 QR code, 6
        // photo, 7 ID, and every other value, including 0 and 5, falls back to the text holder.
        // photoIndex is used only for type 6.
        fun create(parent: ViewGroup, viewType: Int, photoIndex: Int): DataFieldViewHolder {
            return when (viewType) {
                // Inflating with attachToRoot false leaves attaching the row to RecyclerView.
                1 -> DataFieldNumberViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.data_item_data_field_number_update, parent, false)
                )
                2 -> DataFieldBarCode13ViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.data_item_data_field_barcode_13_update, parent, false)
                )
                3 -> DataFieldBarCode128ViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.data_item_data_field_barcode_128_update, parent, false)
                )
                // The QR code row reuses the plain text row's layout.
                4 -> DataFieldQrCodeViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.data_item_data_field_update, parent, false)
                )
                6 -> DataFieldPhotoViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.data_item_data_field_photo_update, parent, false),
                    photoIndex
                )
                7 -> DataFieldIDViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.data_item_data_field_id_update, parent, false)
                )
                else -> DataFieldTextViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.data_item_data_field_update, parent, false)
                )
            }
        }
    }
}
