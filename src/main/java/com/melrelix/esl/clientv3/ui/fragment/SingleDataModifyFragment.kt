/*
 * Edits one data record through a form: the record and its field definitions come from the
 * fragment arguments, DataTagViewModel turns them into a list of visible fields, and an editable
 * adapter shows that list in a RecyclerView. The bottom button checks every shown field and either
 * lists the failing fields in an error dialog or sends the record's dataArray to
 * DataViewModel.updateDataNoBrush, returning the record as a fragment result when the server
 * reports 200. Image fields work through EventBus events, received only between onStart and
 * onStop. Selecting an image asks for permissions, then picks and uploads an image. Deleting
 * blanks the field's value, and browsing opens a preview. Image changes write into
 * dataItemData.dataArray, and the list is then rebuilt from it.
 */
package com.melrelix.esl.clientv3.ui.fragment

import android.Manifest
import android.os.Build
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import helper.ActivityHelper
import helper.LogUtil
import helper.ToastUtil
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.o_2
import com.luck.picture.lib.entity.LocalMedia
import com.melrelix.esl.clientv3.R
import com.melrelix.esl.clientv3.app.TagApp
import com.melrelix.esl.clientv3.base.BaseTagFragment
import com.melrelix.esl.clientv3.entity.BrowImageEvent
import com.melrelix.esl.clientv3.entity.DeleteImageEvent
import com.melrelix.esl.clientv3.entity.SelectImageEvent
import com.melrelix.esl.clientv3.ui.adapter.DataFieldEditableAdapter
import com.melrelix.esl.common.field_value_error_dialog.FieldValueErrorDialogFragment
import com.melrelix.esl.clientv3.util.DialogHelper
import com.melrelix.esl.clientv3.util.ImagePicker
import com.melrelix.common.util.LinearItemDecoration
import com.melrelix.esl.clientv3.util.initRecyclerView
import com.melrelix.esl.clientv3.vm.DataTagViewModel
import com.melrelix.esl.clientv3.vm.DataViewModel
import com.melrelix.esl.network.response.DataItemData
import com.melrelix.esl.network.response.DataItemType
import com.melrelix.esl.network.response.FieldItem
import com.melrelix.esl.network.response.FieldItemShow
import com.melrelix.esl.network.response.FileImage
import com.melrelix.esl.network.response.ResponseResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import listener.ClickListenerWrapper
import logger.Logger
import permission.PermissionHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SingleDataModifyFragment :
    BaseTagFragment(R.layout.fragment_data_modify_single) {


    private lateinit var updateButton: Button
    private lateinit var viewModel: DataViewModel

    private lateinit var dataTagViewModel : DataTagViewModel
    private val adapter = DataFieldEditableAdapter(2)
    /**
     * Record being edited; the image handlers change entries of its dataArray in place.
     */
    private var dataItemData: DataItemData? = null
    private var fieldItemList: List<FieldItem>? = null
    /**
     * Index into adapter.selectDataFieldList, stored by selectImage and read by updateFieldValue
     * after the upload completes, so it must point at the field the user tapped.
     */
    private var selectedPosition = 0
    override fun initView(view: View) {
        this.viewModel = getViewModel(DataViewModel::class.java)
        this.dataTagViewModel = getViewModel(DataTagViewModel::class.java)
        initTitleBar()
        view.findViewById<TextView>(R.id.tv_title).text = getString(R.string.data_modify)
        // Both "list" and "dataItemData" are read from the arguments; the !! below throws if
        // "dataItemData" is missing.
        val argument = requireArguments()
        fieldItemList = argument.getParcelableArrayList("list")
        dataItemData = argument.getParcelable("dataItemData")
        // The record and field items must be set on the view model before buildVisibleFieldItems,
        // which builds the list from them.
        dataTagViewModel.setDataItem(dataItemData)
        dataTagViewModel.setFiledItems(fieldItemList)
        val selectDataFieldList = dataTagViewModel.buildVisibleFieldItems()
        adapter.selectDataFieldList = selectDataFieldList
        // The list reference is captured once here and passed to every click of the update button.
        val dataArray = dataItemData!!.dataArray

        initRecyclerView(view, R.id.rv_field, adapter, itemDecoration = LinearItemDecoration())

        updateButton = view.findViewById(R.id.btn_bottom)
        updateButton.setOnClickListener(ClickListenerWrapper {
            onUpdateClicked(selectDataFieldList, dataArray, it)
        })
    }



    private fun onUpdateClicked(selectDataFieldList: ArrayList<FieldItemShow>, dataArray: ArrayList<DataItemType>, view: View) {
        // The keyboard is hidden before validation so the error dialog or the toast is not covered
        // by it.
        ActivityHelper.hideKeyboard(requireActivity())

        lifecycleScope.launch(Dispatchers.Main) {
            // Collect the fields whose value fails validation
            var next = true
            // Every field is checked, not just up to the first failure, so the dialog can show all
            // invalid fields at once.
            val fieldItemShows1 = ArrayList<FieldItemShow>()
            for (fieldItemShow: FieldItemShow in selectDataFieldList) {
                val b = fieldItemShow.handler.isValid(fieldItemShow.fieldValue.value)
                if (!b) {
                    next = false
                    fieldItemShows1.add(fieldItemShow)
                }
            }
            if (!next) {
                // The error dialog gets its fields from the shared view model, so the list must be
                // set before show.
                viewModel.setFieldItemShows(fieldItemShows1)
                FieldValueErrorDialogFragment().show(childFragmentManager, "")
            } else {
                showLoading()
                // This runs in a coroutine on the main dispatcher, so the loading state and the
                // toast below are handled on the UI thread.
                val dataItemType = viewModel.updateDataNoBrush(
                    TagApp.getStoreId(),
                    dataArray
                )
                // Created on the main thread, so it uses the main looper; post runs
                // setResultAndClose as a later message, after the toast has been shown.
                val delay = Handler()

                dismissLoading()
                ToastUtil.show(dataItemType.msg)
                // Only msgCode 200 closes the screen; for any other code the user keeps the form
                // and sees the returned msg.
                if (dataItemType.msgCode == 200) {
                    delay.post {
                        setResultAndClose()
                    }
                }
            }
        }
    }

    private fun setResultAndClose() {
        // The request key and the bundle key are both "key_modify_data"; a listener on that key
        // receives the edited record.
        setFragmentResult(
            "key_modify_data", bundleOf(
                "key_modify_data"
                        to dataItemData
            )
        )
        goBack()
    }




    @Subscribe(threadMode = ThreadMode.MAIN)
    fun selectImage(selectImageEvent: SelectImageEvent) {
        LogUtil.e(this, "selectImage")
        // The position is saved before the permission flow starts, because the upload result
        // arrives later without it.
        selectedPosition = selectImageEvent.position
        // DialogHelper gets the permission request, dialog display and string lookup through this
        // callback object, so it needs no reference to the fragment.
        DialogHelper.showPermissionTip(requireContext(), object : DialogHelper.DialogCallback {

            override fun onRequestPermission() {
                requestMediaPermissions()
            }

            override fun showDialog(
                title: String,
                content: String,
                okText: String,
                cancelText: String,
                callback: o_2<MessageDialog>
            ) {
                showMessageDialog(title, content, okText, cancelText, callback)
            }

            override fun resolveString(i: Int): String {
                return getString(i)
            }
        })
    }

    private fun requestMediaPermissions(){
        val list = ArrayList<String>().apply {
            // On Android 13 and later the separate media read permissions are requested; earlier
            // versions use external storage read/write. Camera is requested in both cases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                add(Manifest.permission.READ_MEDIA_AUDIO)
                add(Manifest.permission.READ_MEDIA_IMAGES)
                add(Manifest.permission.READ_MEDIA_VIDEO)
            } else {
                add(Manifest.permission.READ_EXTERNAL_STORAGE)
                add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            add(Manifest.permission.CAMERA)
        }
        PermissionHelper.init(this)
            .permissions(list)
            .onExplainRequestReason { chainTask, deniedList, b ->
                run {
                    val allPermissions = getString(R.string.applied_permission)
                    val open_p = getString(R.string.open_p)
                    val cancel = getString(R.string.cancel)
                    // The denied list and localized texts are passed on to explain why the
                    // permissions are needed.
                    chainTask.a(deniedList, allPermissions, open_p, cancel)
                }
            }
            .onForwardToSettings { scope, deniedList: List<String> ->
                run {
                    val settings = getString(R.string.application_settings)
                    val system_settings = getString(R.string.system_settings)
                    val cancel = getString(R.string.cancel)
                    scope.a(deniedList, settings, system_settings, cancel)
                }
            }
            .request { allGranted, grantedList, deniedList ->
                run {
                    // The picker opens only when every requested permission is granted; a partial
                    // grant does nothing.
                    if (allGranted) {
                        openImagePicker()
                    }
                }
            }
    }




    @Subscribe(threadMode = ThreadMode.MAIN)
    fun deleteImage(deleteImageEvent: DeleteImageEvent) {
        LogUtil.e(this, "deleteImage")
        val position = deleteImageEvent.position
        // The position indexes the adapter's current list, which refreshFieldList can replace.
        val fieldItemShow = adapter.selectDataFieldList[position]
        val dataArray = dataItemData?.dataArray
        if (dataArray != null) {
            dataArray.forEach {
                // Every entry with the field's key gets an empty value; entries are kept, not
                // removed.
                if (it.key.equals(fieldItemShow.fieldValue.key)) {
                    it.value = ""
                }
            }
        }
        refreshFieldList(dataItemData)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun browseImage(browsImageEvent: BrowImageEvent) {
        LogUtil.e(this, "browseImage")
        val path = browsImageEvent.path
        ImagePicker.previewImage(requireContext(), path)
    }

    override fun onStart() {
        super.onStart()
        // Registering here and unregistering in onStop keeps the two calls paired, so events reach
        // the fragment only while it is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }


    private fun openImagePicker() {
        ImagePicker.selectImage(requireContext(),
            object : ImagePicker.ImagePickerCallback {
                override fun onResult(result: ArrayList<LocalMedia>?) {
                    if (result != null) {
                        // A null or empty result is ignored, and only the first selected item is
                        // used.
                        if (result.size == 0) {
                            return
                        }
                        val localMedia = result[0]
                        // The value from g() is logged and, if it is not null, uploaded.
                        val realPath = localMedia.g()
                        Logger.log(realPath)
                        if (realPath != null) {
                            uploadImage(realPath)
                        }
                    }
                }
            })
    }

    private fun uploadImage(path: String) {
        // Loading is shown before the coroutine starts and dismissed once the call returns,
        // whatever the result is.
        showLoading()
        lifecycleScope.launch(Dispatchers.Main) {

            val responseData: ResponseResult<FileImage>? = viewModel.uploadSingleImage(path)

            dismissLoading()
            // A null response ends the flow with no message; a non-200 code shows a toast.
            if (responseData != null) {
                if (responseData.code == 200) {
                    // A missing data or fullPath becomes "", which updateFieldValue ignores.
                    updateFieldValue(responseData.data?.fullPath ?: "")
                } else {
                    ToastUtil.show("upload error")
                }
            }
        }
    }

    private fun updateFieldValue(path: String) {
        if (TextUtils.isEmpty(path)) return
        // The target field is the one from the latest selectImage event.
        val fieldItemShow = adapter.selectDataFieldList[selectedPosition]
        var haveOne = false
        // All entries with a matching key get the new path; if none matches, a new DataItemType is
        // appended so a field not yet in the record still gets its value.
        dataItemData?.dataArray?.forEach {
            if (it.key.equals(fieldItemShow.fieldValue.key)) {
                it.value = path
                haveOne = true
            }
        }
        if (!haveOne) {
            dataItemData?.dataArray?.add(
                DataItemType(
                    fieldItemShow.fieldValue.key,
                    path
                )
            )
        }
        refreshFieldList(dataItemData)
    }

    private fun refreshFieldList(dataItemData: DataItemData?) {
        if (dataItemData == null) return
        // The list is rebuilt from the changed record, so the adapter shows the new or cleared
        // image value.
        val selectDataFieldList = dataTagViewModel.buildFieldItemShows(dataItemData)
        if (selectDataFieldList != null) {
            val list = ArrayList<FieldItemShow>()
            for (fieldItemShow: FieldItemShow in selectDataFieldList) {
                // Only column data types 0, 1, 2, 3, 4, 6 and 7 with internalType 0 are kept; for
                // example type 5, or any type with internalType 1, is left out.
                if ((fieldItemShow.fieldAttr.columnDataType == 0 || fieldItemShow.fieldAttr.columnDataType == 1 || fieldItemShow.fieldAttr.columnDataType == 2 || fieldItemShow.fieldAttr.columnDataType == 3 || fieldItemShow.fieldAttr.columnDataType == 4 || fieldItemShow.fieldAttr.columnDataType == 6 || fieldItemShow.fieldAttr.columnDataType == 7) && fieldItemShow.fieldAttr.internalType == 0
                ) {
                    list.add(fieldItemShow)
                }
            }
            adapter.selectDataFieldList = list
            // The whole list is redrawn, because the new list can differ in length and order from
            // the old one.
            adapter.notifyDataSetChanged()
        }
    }
}
