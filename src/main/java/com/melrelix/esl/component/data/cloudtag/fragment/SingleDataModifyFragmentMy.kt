/*
 * Edits the fields of one data item and saves them to the server. initView reads the field list
 * and the item from the fragment arguments, copies them into ConstantData and shows the editable
 * fields through the adapter. Image fields talk to this fragment through EventBus events:
 * selectImage records the row and opens a picker, uploadImage sends the file, and updateImageData
 * writes the returned URL into the item's dataArray and refreshes the list. The bottom button
 * checks every field with its handler, then either shows an error dialog or sends dataArray,
 * returning the item to the calling activity when the server answers 200.
 */
package com.melrelix.esl.component.data.cloudtag.fragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.utils.MediaUtils
import com.melrelix.common.base.BaseApplication
import com.melrelix.common.interfaces.ClickProxy
import com.melrelix.common.picselect.PictureSelectUtil
import com.melrelix.common.util.InputMethodUtil
import com.melrelix.common.util.LinearItemDecoration
import com.melrelix.common.util.ToastUtil
import com.melrelix.common.util.eLog
import com.melrelix.common.util.setRecyclerView
import com.melrelix.common.util.startImageSafelyWithDefaultDialog
import com.melrelix.esl.common.ConstantData
import com.melrelix.esl.common.base.MyBaseTagFragment
import com.melrelix.esl.common.entity.BrowImageEvent
import com.melrelix.esl.common.entity.DeleteImageEvent
import com.melrelix.esl.common.entity.SelectImageEvent
import com.melrelix.esl.common.field_value_error_dialog.FieldValueErrorDialogFragment
import com.melrelix.esl.common.vm.DataViewModel
import com.melrelix.esl.component.data.cloudtag.R
import com.melrelix.esl.component.data.cloudtag.adapter.DataFieldEditableAdapter
import com.melrelix.esl.network.response.DataItemData
import com.melrelix.esl.network.response.DataItemType
import com.melrelix.esl.network.response.FieldItem
import com.melrelix.esl.network.response.FieldItemShow
import com.melrelix.esl.network.response.FileImage
import com.valnora.esl.valtatia_v3.utils.LogUtil
import datafield.DataItemFieldHelper
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.res2.StringResources

class SingleDataModifyFragmentMy: MyBaseTagFragment(R.layout.data_fragment_data_modify_single) {

    private var rvField: RecyclerView? = null
    private lateinit var btnUpdate: Button
    /**
     * The item being edited. Image updates and deletes change its dataArray entries in place, and
     * the same object is sent on save and returned in the result intent.
     */
    var goodsA: DataItemData? = null

    /**
     * Row index saved by selectImage and read by updateImageData once the upload finishes, so the
     * URL goes to the row that asked for it. It starts at 0.
     */
    private var selectPos = 0

    private var fieldDataList: List<FieldItem>? = null
    /**
     * Assigned in initView; any handler that runs before that would throw.
     */
    lateinit var dataTagViewModel: DataViewModel

    // Android 13+ 使用 GetContent 选择图片
    private val photoPickerLauncher: ActivityResultLauncher<String>? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // Registered in a property initializer so the launcher exists before the fragment is
        // created, as the result API requires. Below Android 13 it stays null and selectImage uses
        // PictureSelectUtil instead.
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
            uri?.let {
                try {
                    // Builds a single LocalMedia whose four paths all point to the cached copy,
                    // matching the compressPath that the older picker path uploads.
                    val list = ArrayList<LocalMedia>()
                    val localMedia = LocalMedia()
                    
                    // 将 Uri 转换为文件路径供后续处理
                    val filePath = copyUriToCache(it)
                    localMedia.path = filePath
                    localMedia.compressPath = filePath
                    localMedia.realPath = filePath
                    localMedia.originalPath = filePath
                    
                    // 尝试获取图片尺寸
                    val imageSize = MediaUtils.getImageSize(requireContext(), filePath)
                    localMedia.width = imageSize.width
                    localMedia.height = imageSize.height
                    
                    list.add(localMedia)
                    
                    if (list.isNotEmpty()) {
                        val compressPath = list[0].compressPath
                        LogUtil.e(compressPath)
                        compressPath?.let { path ->
                            uploadImage(path)
                        }
                    }
                } catch (e: Exception) {
                    LogUtil.e("处理图片失败: ${e.message}")
                    ToastUtil.showToast("处理图片失败")
                }
            }
        }
    } else {
        null
    }

    /**
     * 将 Uri 复制到应用缓存目录，并返回文件路径
     */
    private fun copyUriToCache(uri: Uri): String {
        // A null stream becomes an exception, which the launcher callback catches.
        val inputStream = requireContext().contentResolver.openInputStream(uri)
            ?: throw IllegalStateException("无法打开 Uri: $uri")
        val cacheDir = File(requireContext().cacheDir, "image_cache")
        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }
        // The name comes from the current milliseconds and always ends in .jpg, whatever the
        // source type is.
        val cacheFile = File(cacheDir, "image_${System.currentTimeMillis()}.jpg")
        // Both streams are closed even when copyTo throws.
        inputStream.use { input ->
            FileOutputStream(cacheFile).use { output ->
                input.copyTo(output)
            }
        }
        return cacheFile.absolutePath
    }

    /**
     * Shared by all the handlers. Row positions carried by image events index into its
     * selectDataFieldList.
     */
    private val adapter = DataFieldEditableAdapter(2)

    /**
     * Rebuilds the rows from the view model for the given item. Only fields with columnDataType 0,
     * 1, 2, 3, 4, 6, 7 or 11 and internalType 0 are kept; a type-5 field, for example, is dropped.
     * A null item or a null list leaves the adapter unchanged.
     */
    private fun updateEditcontent(goodsA: DataItemData?) {
        goodsA?.let {
            val editableDataList = dataTagViewModel.getFieldDataList(goodsA)
            editableDataList?.let {
                val list= ArrayList<FieldItemShow>()
                it.forEach {
                    if ((it.fieldAttr.columnDataType == 0 || it.fieldAttr.columnDataType == 1 || it.fieldAttr.columnDataType == 2 || it.fieldAttr.columnDataType == 11 ||
                                it.fieldAttr.columnDataType == 3 || it.fieldAttr.columnDataType == 4 || it.fieldAttr.columnDataType == 6 || it.fieldAttr.columnDataType == 7) &&
                        it.fieldAttr.internalType==0){
                        list.add(it)
                    }
                }
                adapter.selectDataFieldList = list
                adapter.notifyDataSetChanged()
            }
        }
    }

    private fun updateImageData(path: String) {
        // An empty path is ignored. This covers an upload that returned no fullPath.
        if(!TextUtils.isEmpty(path)) {
            val fieldItemShow = adapter.selectDataFieldList[selectPos]
            var hasUpdate = false
            // Every entry whose key matches the selected row's key gets the URL. If none matches,
            // a new entry is added: with key "img" absent, ("img", url) is appended.
            goodsA?.dataArray?.forEach {
                if (it.key == fieldItemShow.fieldValue.key) {
                    it.value = path
                    hasUpdate = true
                }
            }
            if (!hasUpdate) {
                goodsA?.dataArray?.add(
                    DataItemType(
                        fieldItemShow.fieldValue.key,
                        path
                    )
                )
            }
            updateEditcontent(goodsA)
        }
    }

    /**
     * 上传图片，并刷新应用数据
     */
    fun uploadImage(path: String) {
        // The dialog is shown before launching, and it is dismissed whether or not a result comes
        // back.
        showLoadingDialog()
        // Tied to lifecycleScope, so the upload is cancelled when the fragment's lifecycle ends.
        lifecycleScope.launch(Dispatchers.Main) {
            val result = dataTagViewModel.uploadSingleImage(path)
            dismissLoadingDialog()
            // A null result only closes the dialog. A 200 with null data or a null fullPath gives
            // an empty url, which updateImageData skips.
            result?.let {
                if (it.code == 200) {
                    val fileImage = it.data as FileImage?
                    var url = ""
                    fileImage?.let {
                        url = it.fullPath ?: ""
                    }

                    updateImageData(url)
                } else {
                    ToastUtil.showToast("upload error")
                }
            }
        }
    }

    //browseImage
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun browseImage(browImageEvent: BrowImageEvent) {
        eLog("browseImage")
        val path = browImageEvent.path
        // Opens the viewer for the path carried by the event.
        PictureSelectUtil.browImageEvent(requireContext(), path)
    }

    //删除图片
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun deleteImage(deleteImageEvent: DeleteImageEvent) {
        eLog("deleteImage")
        val pos = deleteImageEvent.position
        // The row comes from the event's position, not from selectPos.
        val fieldItemShow = adapter.selectDataFieldList[pos]
        goodsA?.dataArray?.forEach {
            if (it.key == fieldItemShow.fieldValue.key) {
                // The value is cleared to an empty string; the entry is kept, not removed.
                it.value = ""
            }
        }
        updateEditcontent(goodsA)
    }

    override fun initView(view: View) {
        // Registered first so that events sent while the view is alive reach the @Subscribe
        // handlers.
        EventBus.getDefault().register(this)
        dataTagViewModel = initViewModel(DataViewModel::class.java)
        setToolbarReturnIcon()
        view.findViewById<TextView>(com.melrelix.common.R.id.tv_title).text = getString(StringResources.data_modify)
        // requireArguments throws when the fragment has no arguments.
        val bundle = requireArguments()
        this.fieldDataList = bundle.getParcelableArrayList("list")
        this.goodsA = bundle.getParcelable("dataItemData")

        goodsA?.let { itemData ->
            val fieldDataList1 = this.fieldDataList
            // The field list is applied to the item only when both are present.
            fieldDataList1?.let{ DataItemFieldHelper.applyFieldList(itemData, it) }
        }
        // Stored in ConstantData before the view-model calls below run.
        ConstantData.itemData = goodsA
        ConstantData.fieldDataList = fieldDataList

        val selectDataFieldList = dataTagViewModel.getFieldDataList()
        adapter.selectDataFieldList = selectDataFieldList
        // The "dataItemData" argument is required; the !! throws if it is missing.
        val dataArray = goodsA!!.dataArray

        rvField = setRecyclerView(
            view,
            R.id.rv_field,
            adapter,
            itemDecoration = LinearItemDecoration()
        )
        btnUpdate = view.findViewById(R.id.btn_bottom)
        btnUpdate.setOnClickListener(
            ClickProxy {
                InputMethodUtil.hiddenSoftInput(requireActivity())
                lifecycleScope.launch(Dispatchers.Main) {
                    var canUpdate = true
                    var valueInvalidListData= ArrayList<FieldItemShow>()
                    // Every row in the list captured above is checked, and all the invalid ones
                    // are collected, not just the first.
                    selectDataFieldList.forEach {
                        if(!it.handler.fieldValueValid(it.fieldValue.value)){
                            canUpdate=false
                            valueInvalidListData.add(it)
                        }
                    }
                    if(!canUpdate){
                        // The invalid rows are placed in ConstantData and the error dialog is
                        // shown. Nothing is sent.
                        ConstantData.errorListData=valueInvalidListData
                        FieldValueErrorDialogFragment().show(childFragmentManager,"")
                    }else{
                        showLoadingDialog()
                        // Sends a new ArrayList holding the same entries, together with the store
                        // id.
                        val responseMsg = dataTagViewModel.updateDataNoBrush(
                            BaseApplication.storeId,
                            ArrayList(dataArray)
                        )
                        dismissLoadingDialog()
                        // The server message is toasted for both success and failure.
                        ToastUtil.showToast(responseMsg.msg)
                        if (responseMsg.msgCode == 200) {
                            // Posts to the main looper, so the result is set and the activity
                            // finishes in a later message. The edited item is returned under
                            // "key_modify_data".
                            Handler().post {
                                val intent = Intent()
                                intent.putExtra("key_modify_data", goodsA)
                                requireActivity().setResult(Activity.RESULT_OK, intent)
                                requireActivity().finish()
                            }
                        }
                    }
                }
            }
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Paired with the registration in initView, so no events arrive after the view is gone.
        EventBus.getDefault().unregister(this)
    }

    /**
     * 选择图片事件,启动相册选择图片
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun selectImage(selectImageEvent: SelectImageEvent) {
        eLog("selectImage")
        val pos = selectImageEvent.position
        // Stored before a picker opens so the upload callback knows which row to fill.
        selectPos = pos
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Uses GetContent with an image MIME filter; the result arrives in the launcher
            // callback above.
            photoPickerLauncher?.launch("image/*")
        } else {
            startImageSafelyWithDefaultDialog {
                PictureSelectUtil.choose(requireContext(), object : PictureSelectUtil.onResultListener {
                    override fun getPath(result: java.util.ArrayList<LocalMedia>?) {
                        // Only the first picked item's compressPath is uploaded. An empty or null
                        // result does nothing.
                        if (result?.isNotEmpty() == true) {
                            val compressPath = result[0].compressPath
                            LogUtil.e(compressPath)
                            compressPath?.let { path ->
                                uploadImage(path)
                            }
                        }
                    }
                })
            }
        }
    }
}
