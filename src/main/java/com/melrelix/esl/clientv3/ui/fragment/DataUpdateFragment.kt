/*
 * Lets the user edit one data record's fields and submit them. The submit button checks every
 * visible field. If any fail, an error dialog opens; if all pass, the record is sent, and a
 * response code of 200 posts RefreshDataListEvent and closes the page. Image fields are driven by
 * EventBus events from the adapter. A select event leads to a dialog, then a permission request,
 * the picker, the upload, and finally the returned path being written into the record's matching
 * key before the list is rebuilt. Events are only received between onStart and onStop.
 */
package com.melrelix.esl.clientv3.ui.fragment

import android.Manifest
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.Button
import androidx.lifecycle.lifecycleScope
import b5.ActivityHelper
import b5.LogUtil
import b5.ToastUtil
import com.kongzue.dialogx.dialogs.MessageDialog
import com.kongzue.dialogx.interfaces.o_2
import com.luck.picture.lib.entity.LocalMedia
import com.melrelix.esl.clientv3.R
import com.melrelix.esl.clientv3.base.BaseTagFragment
import com.melrelix.esl.clientv3.entity.BrowImageEvent
import com.melrelix.esl.clientv3.entity.DeleteImageEvent
import com.melrelix.esl.clientv3.entity.RefreshDataListEvent
import com.melrelix.esl.clientv3.entity.SelectImageEvent
import com.melrelix.esl.clientv3.ui.adapter.DataFieldEditableAdapter
import com.melrelix.esl.common.field_value_error_dialog.FieldValueErrorDialogFragment
import com.melrelix.esl.clientv3.util.DialogHelper
import com.melrelix.esl.clientv3.util.ImagePicker
import com.melrelix.common.util.LinearItemDecoration
import com.melrelix.esl.clientv3.util.RecyclerViewHelper
import com.melrelix.esl.clientv3.util.TempUtil
import com.melrelix.esl.clientv3.vm.DataTagViewModel
import com.melrelix.esl.clientv3.vm.DataViewModel
import com.melrelix.esl.network.response.DataItemData
import com.melrelix.esl.network.response.DataItemType
import com.melrelix.esl.network.response.FieldItemShow
import com.melrelix.esl.network.response.FileImage
import com.permissionx.guolindev.request.ExplainScope
import com.permissionx.guolindev.request.ForwardScope
import a5.ClickListenerWrapper
import n5.PermissionHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DataUpdateFragment : BaseTagFragment(R.layout.fragment_data_update) {
    private lateinit var dataTagViewModel: DataTagViewModel
    private lateinit var updateButton: Button
    /**
     * Position in adapter.selectDataFieldList recorded by selectImage and read by applyFieldValue
     * only after the asynchronous permission, picker and upload chain returns, so it must still
     * index the same list by then.
     */
    private var selectPos = 0
    /**
     * Working copy of the record with missing fields merged in; image selection and deletion
     * change values in its dataArray.
     */
    private var dataItem: DataItemData? = null
    private val adapter = DataFieldEditableAdapter(2)
    private lateinit var viewModel: DataViewModel

    override fun getTitleRes(): Int? = null

    override fun initView(view: View) {
        viewModel = getViewModel(DataViewModel::class.java)
        dataTagViewModel = getViewModel(DataTagViewModel::class.java)
        val fieldShows = dataTagViewModel.buildVisibleFieldItems()
        adapter.selectDataFieldList = fieldShows

        dataItem = dataTagViewModel.dataItem
        // The `!!` makes initView throw if DataTagViewModel holds no record. dataItems is read
        // once here, and the submit handler sends that list rather than reading dataItem again.
        dataItem = TempUtil.mergeMissingFields(dataItem!!, fieldShows)
        val dataItems = dataItem!!.dataArray
        RecyclerViewHelper.setup(
            this,
            view, R.id.rv_field, adapter,
            itemDecoration = LinearItemDecoration()
        )
        updateButton = view.findViewById(R.id.btn_bottom)
        updateButton.setOnClickListener(ClickListenerWrapper {

            ActivityHelper.hideKeyboard(requireActivity())

            lifecycleScope.launch(Dispatchers.Main) {

                // Every field is validated without stopping at the first failure, so temp collects
                // all failing fields. For example, with fields A, B and C where B and C fail,
                // totalSuccess ends false and temp holds B and C.
                var totalSuccess = true

                val temp = ArrayList<FieldItemShow>()
                for (dataField in fieldShows) {
                    val result = dataField.handler.validate(dataField.fieldValue.value)
                    if (!result) {
                        totalSuccess = result
                        temp.add(dataField)
                    }
                }

                if (!totalSuccess) {
                    // The dialog is created with no arguments; the failing fields are handed over
                    // by leaving them on the shared DataViewModel before it is shown.
                    viewModel.fieldItemShows = temp
                    val dialog = FieldValueErrorDialogFragment()
                    dialog.show(childFragmentManager, "")
                    return@launch
                }

                showLoading()
                // updateData suspends on the main dispatcher; the loading view stays up until it
                // returns, and its message is shown whatever the code.
                val response = viewModel.updateData(dataItems)
                hideLoading()

                ToastUtil.show(response.msg)

                // Only code 200 refreshes the list screen and closes this page; any other code
                // keeps the page open so the user can retry.
                if (response.msgCode == 200) {
                    EventBus.getDefault().post(RefreshDataListEvent())
                    finishPage()
                }

            }
        })
    }


    /**
     * Rebuilds the adapter list from a record. It returns early, leaving the adapter unchanged,
     * when the record or the built list is null.
     */
    private fun refreshFieldList(dataItemData: DataItemData?) {
        dataItemData ?: return
        val fieldList = dataTagViewModel.buildFieldItemShows(dataItemData) ?: return
        val temp = ArrayList<FieldItemShow>()

        // Keeps column data types 0 to 4, 6 and 7 with internalType 0. For example, a type 5 field
        // is dropped, and a type 3 field with internalType 1 is also dropped.
        for (item in fieldList) {
            // 只保留指定类型且internalType为0的字段
            if (!(item.fieldAttr.columnDataType == 0
                        || item.fieldAttr.columnDataType == 1
                        || item.fieldAttr.columnDataType == 2
                        || item.fieldAttr.columnDataType == 3
                        || item.fieldAttr.columnDataType == 4
                        || item.fieldAttr.columnDataType == 6
                        || item.fieldAttr.columnDataType == 7)
                || item.fieldAttr.internalType != 0
            ) {
                continue
            }
            temp.add(item)
        }

        // Replacing the list also changes what the positions carried by selectPos and
        // DeleteImageEvent point at.
        adapter.selectDataFieldList = temp
        adapter.notifyDataSetChanged()
    }

    override fun onStart() {
        super.onStart()
        // Registration is paired with onStop, so adapter events posted while the fragment is
        // stopped are not handled here.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun selectImage(event: SelectImageEvent) {
        // The position is stored before the dialog opens because every later step in the chain is
        // asynchronous and only applyFieldValue reads it.
        LogUtil.logEvent(this, "selectImage")
        selectPos = event.position

        DialogHelper.show(requireContext(), object : DialogHelper.DialogCallback {
            // Both callbacks just forward to the fragment's own methods.
            override fun onRequestPermission() = launchPermissionRequest(this@DataUpdateFragment)
            override fun showMessage(
                title: String,
                content: String,
                okText: String,
                cancelText: String,
                callback: o_2<MessageDialog>
            ) = showMessageDialog(this@DataUpdateFragment, title, content, okText, cancelText, callback)

            override fun getStringRes(id: Int): String = getString(id)

        })

    }

    private fun launchPermissionRequest(fragment: DataUpdateFragment) {
        fragment.requestPermissions()
    }

    private fun showMessageDialog(
        fragment: DataUpdateFragment,
        title: String,
        content: String,
        okText: String,
        cancelText: String,
        callback: o_2<MessageDialog>
    ) {
        fragment.showMessageDialog(title, content, okText, cancelText, callback)
    }


    private fun requestPermissions() {
        val permissions = mutableListOf<String>()
        // API 33 and above request the separate media permissions; older versions request external
        // storage read and write. Camera is added in both cases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Manifest.permission.READ_MEDIA_AUDIO)
            permissions.add(Manifest.permission.READ_MEDIA_IMAGES)
            permissions.add(Manifest.permission.READ_MEDIA_VIDEO)
        } else {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        permissions.add(Manifest.permission.CAMERA)

        // The explain and forward-to-settings hooks show dialogs built from string resources; only
        // the final result callback can open the picker.
        PermissionHelper.request(this)
            .permissions(permissions)
            .onExplainRequestReason { scope, deniedList, beforeRequest ->
                showPermissionRationale(this, scope, deniedList, beforeRequest)
            }
            .onForwardToSettings { scope, deniedList ->
                showSettingsRedirect(this, scope, deniedList)

            }
            .request { allGranted, grantedList, deniedList ->
                onPermissionResult(this, allGranted, grantedList, deniedList)
            }
    }

    private fun showPermissionRationale(
        fragment: DataUpdateFragment,
        scope: ExplainScope,
        deniedList: List<String>,
        beforeRequest: Boolean
    ) {
        val explainReason = fragment.getString(R.string.applied_permission)
        scope.showRequestReasonDialog(
            deniedList,
            explainReason,
            fragment.getString(R.string.open_p),
            fragment.getString(R.string.cancel)
        )
    }


    private fun showSettingsRedirect(
        fragment: DataUpdateFragment,
        scope: ForwardScope,
        deniedList: List<String>
    ) {
        val application = fragment.getString(R.string.application_settings)
        val system = fragment.getString(R.string.system_settings)
        scope.showForwardToSettingsDialog(
            deniedList,
            application,
            system,
            fragment.getString(R.string.cancel)
        )
    }


    private fun onPermissionResult(
        fragment: DataUpdateFragment,
        allGranted: Boolean,
        grantedList: List<String>,
        deniedList: List<String>
    ) {
        // The picker opens only when every requested permission is granted; a partial grant does
        // nothing further.
        if (allGranted) {
            fragment.openImagePicker()
        }
    }

    /**
     * The loading view is shown before the coroutine starts and hidden once the upload returns. A
     * null result ends silently, with neither a toast nor a field change.
     */
    private fun uploadImage(getPath: String) {
        showLoading()

        lifecycleScope.launch(Dispatchers.Main) {

            val result = viewModel.uploadSingleImage(getPath)

            hideLoading()

            if (result != null) {
                if (result.code == 200) {
                    // A 200 response with no data or no fullPath leaves fullPath as "", which
                    // applyFieldValue ignores.
                    val fileImage = result.data as FileImage?
                    var fullPath = ""
                    fileImage?.let {
                        fullPath = it.fullPath ?: ""
                    }
                    applyFieldValue(fullPath)
                } else {
                    ToastUtil.show("upload error")
                }
            }

        }


    }

    private fun applyFieldValue(fullPath: String) {
        // 上传成功后需要把对应的field value替换成服务器返回的新值
        if (TextUtils.isEmpty(fullPath)) return
        // Every entry whose key matches the selected field gets the new path. If none match, a new
        // entry is appended so the value is still part of the record.
        val field = adapter.selectDataFieldList[selectPos]
        var isExist = false
        dataItem?.dataArray?.forEach { dataItemType ->
            if (dataItemType.key == field.fieldValue.key) {
                isExist = true
                dataItemType.value = fullPath
            }
        }
        if (!isExist) {
            // 字段不存在，需要补上
            dataItem?.dataArray?.add(
                DataItemType(
                    field.fieldValue.key,
                    fullPath
                )
            )
        }
        // Rebuilds the displayed fields from the updated record so the new image path appears.
        refreshFieldList(dataItem)
    }

    private fun openImagePicker() {
        ImagePicker.pick(requireContext(), object : ImagePicker.ImagePickerCallback {
            override fun onImagesSelected(list: ArrayList<LocalMedia>?) {
                // An empty or null selection ends here; otherwise only the first selected item is
                // used.
                if (list.isNullOrEmpty()) {
                    return
                }
                val path = list[0].g()
                m5.LogUtil.log(path)
                // A null path from the picker ends the chain without uploading.
                if (path != null) {
                    startImageUpload(this@DataUpdateFragment, path)
                }
            }
        })
    }


    private fun startImageUpload(fragment: DataUpdateFragment, path: String) {
        fragment.uploadImage(path)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun browseImage(event: BrowImageEvent) {
        LogUtil.logEvent(this, "browseImage")
        val path = event.path

        // Opens a preview of the path carried by the event; the record is not changed.
        ImagePicker.preview(requireContext(), path)

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun deleteImage(event: DeleteImageEvent) {
        LogUtil.logEvent(this, "deleteImage")
        // Matching entries are cleared to "" rather than removed. Unlike applyFieldValue, no entry
        // is added when the key is missing.
        val field = adapter.selectDataFieldList[event.position]
        dataItem?.dataArray?.forEach { dataItemType ->
            if (dataItemType.key == field.fieldValue.key) {
                dataItemType.value = ""
            }
        }
        refreshFieldList(dataItem)
    }


}
