/*
 * Edits the field values of one data item and saves them. initView merges the view model's field
 * list into the shared ConstantData.itemData to form goodsA and shows the fields. The bottom
 * button validates each field, then either opens an error dialog or saves goodsA's dataArray.
 * Image fields drive this fragment through EventBus events: a select records the position and
 * picks an image, which is uploaded, and the returned URL is written into dataArray under that
 * field's key. EventBus registration is made in initView and removed in onDestroyView.
 */
package com.melrelix.esl.component.data.cloudtag.fragment

import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.Button

import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.utils.MediaUtils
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
import com.melrelix.esl.common.entity.RefreshDataListEvent
import com.melrelix.esl.common.entity.SelectImageEvent
import com.melrelix.esl.common.field_value_error_dialog.FieldValueErrorDialogFragment
import com.melrelix.esl.common.util.TempUtil
import com.melrelix.esl.common.vm.DataViewModel
import com.melrelix.esl.component.data.cloudtag.R
import com.melrelix.esl.component.data.cloudtag.adapter.DataFieldEditableAdapter
import com.melrelix.esl.network.response.DataItemData
import com.melrelix.esl.network.response.DataItemType
import com.melrelix.esl.network.response.FieldItemShow
import com.melrelix.esl.network.response.FileImage
import com.valnora.esl.valtatia_v3.utils.LogUtil

import java.io.File
import java.io.FileOutputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DataUpdateFragmentMy : MyBaseTagFragment(R.layout.data_fragment_data_update) {

    /**
     * Positions carried by SelectImageEvent and DeleteImageEvent index this adapter's
     * selectDataFieldList, so they refer to whatever list the adapter holds at that moment.
     */
    private val adapter = DataFieldEditableAdapter(2)
    /**
     * The item being edited; its dataArray is the list sent on save and is changed in place by
     * image selection and deletion.
     */
    private var goodsA: DataItemData? = null
    /**
     * Written when an image pick starts and read only when that upload returns. A second selection
     * before the first upload finishes redirects the first result to the newer position.
     */
    private var selectPos = 0
    private lateinit var rvField: RecyclerView
    private lateinit var btnUpdate: Button
    lateinit var dataTagViewModel: DataViewModel

    /**
     * Registered during construction because an activity-result launcher must exist before the
     * fragment is created. It is null below Android 13, where selectImage uses PictureSelectUtil
     * instead.
     */
    private val photoPickerLauncher = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
            uri?.let {
                // Any failure while copying or reading the image size is logged and shown to the
                // user. No upload happens.
                try {
                    // 将 Uri 复制到应用缓存目录
                    val localPath = copyUriToCache(it)

                    // 创建 LocalMedia 对象
                    val mediaList = ArrayList<LocalMedia>()
                    // All four paths point to the same cached copy, so the upload below uses the
                    // uncompressed file through the same compressPath route as the picker branch.
                    val media = LocalMedia().apply {
                        path = localPath
                        compressPath = localPath
                        realPath = localPath
                        originalPath = localPath
                        // 从文件路径获取图片尺寸
                        val size = MediaUtils.getImageSize(requireContext(), localPath)
                        width = size.width
                        height = size.height
                    }
                    mediaList.add(media)

                    if (mediaList.isNotEmpty()) {
                        // 获取压缩后的路径
                        val compressedPath = mediaList[0].compressPath
                        LogUtil.e(compressedPath)
                        compressedPath?.let { pathToUpload ->
                            uploadImage(pathToUpload)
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
     * Copies the picked content into cacheDir/image_cache as image_<current millis>.jpg and
     * returns its absolute path. If the stream cannot be opened it throws, and the launcher
     * callback catches that and shows a toast.
     */
    private fun copyUriToCache(uri: Uri): String {
        val contentResolver = requireContext().contentResolver
        val inputStream = contentResolver.openInputStream(uri)
            ?: throw IllegalStateException("无法打开 Uri: $uri")

        // 创建缓存目录
        val cacheDir = File(requireContext().cacheDir, "image_cache")
        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }

        // 创建目标文件
        val outputFile = File(cacheDir, "image_${System.currentTimeMillis()}.jpg")

        // 复制文件内容
        inputStream.use { input ->
            FileOutputStream(outputFile).use { output ->
                input.copyTo(output)
            }
        }

        return outputFile.absolutePath
    }


    /**
     * Rebuilds the adapter list from goodsA, keeping only fields whose columnDataType is in the
     * fixed set below and whose internalType is 0. It does nothing when goodsA or the view model's
     * list is null. After this runs, event positions index the filtered list, not the initial full
     * list.
     */
    private fun updateEditcontent(goodsA: DataItemData?) {
        goodsA?.let {
            val fieldList = dataTagViewModel.getFieldDataList(it)
            fieldList?.let { fieldData ->
                // 只显示可编辑的列类型中的外部字段
                fieldData.filterTo(ArrayList()) {
                    (it.fieldAttr.columnDataType == 0 ||
                            it.fieldAttr.columnDataType == 1 ||
                            it.fieldAttr.columnDataType == 2 ||
                            it.fieldAttr.columnDataType == 11 ||
                            it.fieldAttr.columnDataType == 3 ||
                            it.fieldAttr.columnDataType == 4 ||
                            it.fieldAttr.columnDataType == 6 ||
                            it.fieldAttr.columnDataType == 7) &&
                            it.fieldAttr.internalType == 0
                }
                    .apply {
                        // The whole list is replaced, so every row is redrawn rather than only
                        // changed ones.
                        adapter.selectDataFieldList = this
                        adapter.notifyDataSetChanged()
                    }
            }
        }
    }


    /**
     * Writes the uploaded URL into goodsA's dataArray for the field at selectPos. An empty URL,
     * which comes from a response with no data, changes nothing.
     */
    private fun updateImageData(imageUrl: String) {
        if (TextUtils.isEmpty(imageUrl)) {
            return
        }
        // 根据选中位置获取图片字段
        val fieldData = adapter.selectDataFieldList[selectPos]
        // Every entry whose key matches gets the URL. Only when none matches, for example key
        // "img1" missing, is a new DataItemType("img1", url) appended.
        var same = false
        goodsA?.dataArray?.forEach {
            if (it.key == fieldData.fieldValue.key) {
                same = true
                it.value = imageUrl
            }
        }

        if (!same) {
            goodsA?.dataArray?.add(DataItemType(fieldData.fieldValue.key, imageUrl))
        }

        updateEditcontent(goodsA)

    }

    // 上传到服务器
    internal fun uploadImage(filePath: String) {
        showLoadingDialog()
        // The loading dialog is closed as soon as the call returns, before the result is
        // inspected. A null result closes the dialog without any message.
        lifecycleScope.launch(Dispatchers.Main) {
            val result = dataTagViewModel.uploadSingleImage(filePath)
            dismissLoadingDialog()
            result?.let {
                if (it.code == 200) {
                    // Only code 200 counts as success; the payload is cast to FileImage and its
                    // fullPath becomes the field value.
                    val file = it.data as FileImage?
                    updateImageData(file?.fullPath ?: "")
                } else {
                    ToastUtil.showToast("upload error")
                }
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun browseImage(event: BrowImageEvent) {
        // Opens the image at the event's path in the picture library's viewer.
        eLog("browseImage")
        val path = event.path
        PictureSelectUtil.browImageEvent(requireContext(), path)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun deleteImage(event: DeleteImageEvent) {
        eLog("deleteImage")
        // The value is cleared to an empty string rather than removed, so the key stays in
        // dataArray and is saved as empty.
        val fieldData = adapter.selectDataFieldList[event.position]
        goodsA?.dataArray?.forEach {
            if (it.key == fieldData.fieldValue.key) {
                it.value = ""
            }
        }
        updateEditcontent(goodsA)
    }


    override fun initView(view: View) {

        // Registered before anything else so image events reach this fragment. It is unregistered
        // in onDestroyView.
        EventBus.getDefault().register(this)

        dataTagViewModel = initViewModel(DataViewModel::class.java)
        val fieldList = dataTagViewModel.getFieldDataList()
        adapter.selectDataFieldList = fieldList
        // Requires ConstantData.itemData to be set before this fragment opens; if it is null, the
        // !! throws here.
        goodsA = TempUtil.mergeFieldsIntoGoodsA(ConstantData.itemData!!, fieldList)
        // Holds the same list object as goodsA.dataArray, so image edits made later are included
        // when the button sends it.
        val data = goodsA!!.dataArray
        rvField = setRecyclerView(
            view,
            R.id.rv_field,
            adapter,
            itemDecoration = LinearItemDecoration()
        )
        btnUpdate = view.findViewById(R.id.btn_bottom)
        btnUpdate.setOnClickListener(ClickProxy {
            InputMethodUtil.hiddenSoftInput(requireActivity())
            lifecycleScope.launch(Dispatchers.Main) {
                var allValid = true
                val errorList = ArrayList<FieldItemShow>()
                // Validation runs over the initial full fieldList, not the filtered list the
                // adapter may show after an image change.
                fieldList.forEach { field ->
                    val isValid = field.handler.fieldValueValid(field.fieldValue.value)
                    if (!isValid) {
                        allValid = false
                        errorList.add(field)
                    }
                }

                if (!allValid) { // 显示错误重填提示
                    // The dialog reads the invalid fields from ConstantData, so they are stored
                    // there before it is shown. The save is then skipped.
                    ConstantData.errorListData = errorList
                    FieldValueErrorDialogFragment().show(childFragmentManager, "")
                    return@launch
                }

                showLoadingDialog()
                // A copy of the list is sent, so later edits do not change the request.
                val bean = dataTagViewModel.updateData(ArrayList(data))
                dismissLoadingDialog()
                ToastUtil.showToast(bean.msg)
                // The server message is shown in every case. Only msgCode 200 posts the list
                // refresh event and closes the activity.
                if (bean.msgCode == 200) {
                    EventBus.getDefault().post(RefreshDataListEvent())
                    requireActivity().finish()
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in initView so a destroyed view stops receiving events.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun selectImage(event: SelectImageEvent) {
        eLog("selectImage")
        // Stored before picking because the upload result is matched to a field only through this
        // value.
        selectPos = event.position
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            photoPickerLauncher?.launch("image/*")
        } else {
            // On older Android versions the picture selector is used. Only the first result's
            // compressPath is uploaded, and a null or empty result does nothing.
            startImageSafelyWithDefaultDialog {
                PictureSelectUtil.choose(requireContext(), object : PictureSelectUtil.onResultListener {
                    override fun getPath(result: ArrayList<LocalMedia>?) {
                        if (result != null && result.isNotEmpty()) {
                            val localMedia = result[0]
                            val compressPath = localMedia.compressPath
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

    override fun setToolbarId(): Int? {
        return null
    }

}
