/*
 * Shows a transfer screen that sends image data held as hex strings in ConstantData to one device
 * over the valtatia_v3 manager and tracks the write on a progress bar. initView reads the
 * arguments, registers a connection listener, prepares the bar and starts a transfer. startBrush
 * chooses a five-screen command or a two-image command by the sides argument. Both paths send on
 * an IO coroutine and report back through OnWriteLargeDataListener, whose callbacks update the
 * bar, toast, and on success close the host activity. rootViewReference is the shared guard: once
 * onDestroyView clears it, every callback returns without touching views.
 */
package com.melrelix.esl.component.tag.cloudtag.fragment

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import app.res2.StringResources
import com.melrelix.common.extension.FragmentBindingDelegate
import com.melrelix.common.interfaces.ClickProxy
import com.melrelix.common.util.NumUtils
import com.melrelix.common.util.ToastUtil
import com.melrelix.esl.common.ConstantData
import com.melrelix.esl.common.base.MyBaseTagFragment
import com.melrelix.esl.common.ble.DeviceViewModel
import com.melrelix.esl.common.entity.RefreshTaskListEvent
import com.melrelix.esl.component.tag.cloudtag.R
import com.melrelix.esl.component.tag.cloudtag.databinding.TagFragmentTransferDataBinding
import com.valnora.esl.valtatia_v3.commands.image.ImageCommandBuilder
import com.valnora.esl.valtatia_v3.commands.image.MultiScreenImageCommandBuilder
import com.valnora.esl.valtatia_v3.commands.image.MultiScreenImageCommandParams
import com.valnora.esl.valtatia_v3.enums.ConnectionState
import com.valnora.esl.valtatia_v3.interfaces.OnWriteLargeDataListener
import com.valnora.esl.valtatia_v3.manager.MTValtaTiaManager
import com.valnora.esl.valtatia_v3.utils.LogUtil
import com.valnora.esl.valtatia_v3.utils.StringUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import java.lang.ref.WeakReference

class TransferDataFragmentMy : MyBaseTagFragment(R.layout.tag_fragment_transfer_data) {

    /**
     * Gives access to the generated view binding of tag_fragment_transfer_data, so views are
     * reached through it rather than findViewById, except for the toolbar title.
     */
    private val binding by FragmentBindingDelegate(TagFragmentTransferDataBinding::class.java)

    /**
     * Address passed to createCommandSender in both transfer paths; it is set from the
     * "macAddress" argument in initView, so any send before that point would throw for an
     * uninitialised lateinit.
     */
    lateinit var macAddress: String
    /**
     * Read from the "sides" argument; 5 selects the five-screen command and every other value,
     * including the default 0, selects the two-image command.
     */
    private var side: Int = 0
    private lateinit var mac: String
    private lateinit var viewModel: DeviceViewModel

    /**
     * Set to true only in the onWriteSuccess callbacks and never reset here.
     */
    var isImageBrushSuccess = false
    /**
     * Resolved on first use, which is the listener registration in initView, and shared by the
     * connection listener and both senders.
     */
    private val valtaTiaManager by lazy {
        MTValtaTiaManager.getInstance()
    }
    /**
     * Holds the root view weakly; callbacks test get() for null to tell whether the view still
     * exists before touching binding or resources.
     */
    var rootViewReference: WeakReference<View>? = null


    private fun initBleManagerListener() {
        LogUtil.e("TransferDataFragment initBleManagerListener")
        // Replaces the connection-state listener on the shared manager; of all the states, only
        // Connect_Complete has an effect beyond logging.
        valtaTiaManager.setOnConnStateListener { address, connectionState ->
            when (connectionState) {
                ConnectionState.Disconnect -> {
                    LogUtil.e("cai_setOnConnStateListener TransferData=ConnectionState.Disconnect")
                    LogUtil.e("cai_setOnConnStateListener retryConnectDevice")
                }

                ConnectionState.Connecting -> {
                    LogUtil.e("cai_setOnConnStateListener TransferData =ConnectionState.Connecting")
                }

                ConnectionState.Connected -> {
                    LogUtil.e("cai_setOnConnStateListener TransferData=ConnectionState.Connected")
                }

                // While the view exists, every Connect_Complete resets the bar to 0 and starts the
                // whole transfer again, on top of the start already made in initView.
                ConnectionState.Connect_Complete -> {
                    LogUtil.e("cai_setOnConnStateListener TransferData=ConnectionState.Connect_Complete")
                    // Skips the restart once the view is gone, since binding would no longer be
                    // usable.
                    if (rootViewReference?.get() == null) {
                        return@setOnConnStateListener
                    }
                    binding.progressBarSimpleCustom.setProgress(0f)
                    startBrush()
                }

                ConnectionState.BRUSH_IMAGE -> {
                    LogUtil.e("cai_setOnConnStateListener TransferData=ConnectionState.BRUSH_IMAGE")
                }

                else -> {}
            }
        }
    }

    /**
     * The back button ends the flow the same way a successful write does: result -1, the value of
     * Activity.RESULT_OK, with an empty Bundle under "key_finish".
     */
    private fun initListener() {
        //点击返回
        binding.btnReturn.setOnClickListener(ClickProxy {
            val intent = Intent()
            intent.putExtra("key_finish", bundleOf())
            requireActivity().setResult(-1, intent)
            requireActivity().finish()
        })
    }


    private fun initProgress() {
        // Mirrors each progress change into the percentage label, so setProgress calls from the
        // write callbacks also update the text.
        binding.progressBarSimpleCustom.setOnProgressChangedListener { progressBar, progress, absolutePress, fb ->
            binding.transferProgressTv.text = "$progress%"
        }
        // Set after the listener is attached so the label also starts at 0%.
        binding.progressBarSimpleCustom.setProgress(0f)
    }

    private fun initToolBar(view: View) {
        // Title is looked up on the passed root view instead of through binding.
        view.findViewById<TextView>(R.id.tv_title).text = getString(StringResources.transfer_data)
        setToolbarReturnIcon()
    }

    private fun startBrush() {

        // The five-screen path builds exactly five ScreenData entries, A to E; any other count
        // goes to the two-image path.
        if (side == 5) {
            startBrushFiveSide()
        } else {
            startBrushNormal()
        }
    }

    private fun startBrushFiveSide() {
        // Each array stays empty when its hex string is empty, so a ScreenData is still added for
        // that screen, carrying zero bytes.
        var imageAData = ByteArray(0)
        var imageBData = ByteArray(0)
        var imageCData = ByteArray(0)
        var imageDData = ByteArray(0)
        var imageEData = ByteArray(0)


        // The hex strings are decoded on the calling thread, before the coroutine starts; only
        // command building and sending run on IO.
        if (!TextUtils.isEmpty(ConstantData.brushImageAData)) {
            val imageADataString = ConstantData.brushImageAData
            LogUtil.e("brush imageAData=$imageADataString")
            imageAData = StringUtil.hexToByteArray(imageADataString)
        }
        if (!TextUtils.isEmpty(ConstantData.brushImageBData)) {
            val imageBDataString = ConstantData.brushImageBData
            LogUtil.e("brush imageBData=$imageBDataString")
            imageBData = StringUtil.hexToByteArray(imageBDataString)
        }
        if (!TextUtils.isEmpty(ConstantData.brushImageCData)) {
            val imageCDataString = ConstantData.brushImageCData
            LogUtil.e("brush imageCData=$imageCDataString")
            imageCData = StringUtil.hexToByteArray(imageCDataString)
        }
        if (!TextUtils.isEmpty(ConstantData.brushImageDData)) {
            val imageDDataString = ConstantData.brushImageDData
            LogUtil.e("brush imageDData=$imageDDataString")
            imageDData = StringUtil.hexToByteArray(imageDDataString)
        }
        if (!TextUtils.isEmpty(ConstantData.brushImageEData)) {
            val imageEDataString = ConstantData.brushImageEData
            LogUtil.e("brush imageEData=$imageEDataString")
            imageEData = StringUtil.hexToByteArray(imageEDataString)
        }
        lifecycleScope.launch(Dispatchers.IO) {
            val screenDatas = ArrayList<MultiScreenImageCommandParams.ScreenData>()
            // List order fixes which screen each image is for, A first through E last, each paired
            // with its own compress flag.
            val screenData = MultiScreenImageCommandParams.ScreenData(imageAData, ConstantData.isCompressA)
            screenDatas.add(screenData)

            val screenDataB = MultiScreenImageCommandParams.ScreenData(imageBData, ConstantData.isCompressB)
            screenDatas.add(screenDataB)
            val screenDataC = MultiScreenImageCommandParams.ScreenData(imageCData, ConstantData.isCompressC)
            screenDatas.add(screenDataC)
            val screenDataD = MultiScreenImageCommandParams.ScreenData(imageDData, ConstantData.isCompressD)
            screenDatas.add(screenDataD)
            val screenDataE = MultiScreenImageCommandParams.ScreenData(imageEData, ConstantData.isCompressE)
            screenDatas.add(screenDataE)

            val imageCommandBuilder = MultiScreenImageCommandBuilder(screenDatas)
            // The sender is created, given the single command, given the listener and sent within
            // one chain; the listener must be set before send so no update is missed.
            lifecycleScope.launch(Dispatchers.IO) {
                valtaTiaManager.createCommandSender(macAddress)
                    .addCommand(imageCommandBuilder)
                    .setWriteListener(object : OnWriteLargeDataListener {
                        override fun onWriteFailed(reason: Int, address: String?) {
                            LogUtil.e("brush onWriteFailed reason=$reason")
                            // After onDestroyView the reference is cleared, so a failure arriving
                            // then is only logged.
                            if (rootViewReference?.get() == null) {
                                return
                            }
                            ToastUtil.showToast(getString(StringResources.failed))
                        }

                        override fun onWriteSuccess(address: String?) {
                            LogUtil.e("brush onWriteSuccess")
                            if (rootViewReference?.get() == null) {
                                return
                            }
                            // On success the flag is set, the task list is told to refresh through
                            // EventBus, and the activity closes one second later.
                            isImageBrushSuccess = true
                            ToastUtil.showToast(getString(StringResources.transfer_data_success))
                            EventBus.getDefault().post(RefreshTaskListEvent())

                            //延迟一秒也是后退
                            binding.progressBarSimpleCustom.postDelayed({
                                val intent = Intent()
                                intent.putExtra("key_finish", bundleOf())
                                requireActivity().setResult(-1, intent)
                                requireActivity().finish()

                            }, 1000L)
                        }

                        override fun onWriteUpdate(index: Int, total: Int) {

                            // index is turned into a fraction of total; for example index 3 of
                            // total 8 gives 0.375, which becomes 37.5 below.
                            val percent = index / total.toFloat()
                            LogUtil.e("brush onWriteUpdate index=$index ,total=$total ,percent=${percent}")
                            if (rootViewReference?.get() == null) {
                                return
                            }

                            val percenter100 = percent * 100
                            // The percentage is passed through NumUtils.setScale with 1 before it
                            // reaches the bar, and from there the label.
                            val setScale = NumUtils.setScale(percenter100, 1)

                            binding.progressBarSimpleCustom.setProgress(setScale)
                        }
                    }).send()
            }
        }

    }

    /**
     * Two-image path: images A and B with their compress flags and the isSameTemplateImage flag go
     * into one ImageCommandBuilder.
     */
    private fun startBrushNormal() {
        lifecycleScope.launch(Dispatchers.Main) {

            // Captured before decoding, so the duration logged on success includes hex decoding as
            // well as the write.
            val startTimeStamp = System.currentTimeMillis()
            var imageAData = ByteArray(0)
            var imageBData = ByteArray(0)
            if (!TextUtils.isEmpty(ConstantData.brushImageAData)) {
                val imageADataString = ConstantData.brushImageAData
                imageAData = StringUtil.hexToByteArray(imageADataString)
            }
            if (!TextUtils.isEmpty(ConstantData.brushImageBData)) {
                val imageBDataString = ConstantData.brushImageBData
                imageBData = StringUtil.hexToByteArray(imageBDataString)
            }
            // Logs the combined byte count of both images; with both strings empty this is 0 and
            // an empty command is still sent.
            LogUtil.e("$macAddress 耗时【总数据量】=" + (imageAData.size + imageBData.size))
            // Decoding ran on Main above; only the send is moved to IO.
            lifecycleScope.launch(Dispatchers.IO) {
                valtaTiaManager.createCommandSender(macAddress)
                    .addCommand(
                        ImageCommandBuilder(
                            imageAData,
                            imageBData,
                            ConstantData.isCompressA,
                            ConstantData.isCompressB,
                            ConstantData.isSameTemplateImage
                        )
                    )
                    .setWriteListener(object : OnWriteLargeDataListener {
                        // Same as the five-screen failure handling: log, then toast only while the
                        // view exists.
                        override fun onWriteFailed(reason: Int, mac: String) {
                            LogUtil.e("brush onWriteFailed reason=$reason")
                            if (rootViewReference?.get() == null) {
                                return
                            }
                            ToastUtil.showToast(getString(StringResources.failed))
                        }

                        override fun onWriteSuccess(mac: String) {
                            //停止计时
                            LogUtil.e(
                                "brush onWriteSuccess, duration=${(System.currentTimeMillis() - startTimeStamp) / 1000} seconds"
                            )
                            if (rootViewReference?.get() == null) {
                                return
                            }
                            isImageBrushSuccess = true
                            ToastUtil.showToast(getString(StringResources.transfer_data_success))
                            EventBus.getDefault().post(RefreshTaskListEvent())

                            //延迟一秒也是后退
                            binding.progressBarSimpleCustom.postDelayed({
                                val intent = Intent()
                                intent.putExtra("key_finish", bundleOf())
                                requireActivity().setResult(-1, intent)
                                requireActivity().finish()

                            }, 1000L)
                        }

                        override fun onWriteUpdate(index: Int, total: Int) {

                            // Same progress arithmetic as the five-screen path, so both bars
                            // behave alike.
                            val percent = index / total.toFloat()
                            LogUtil.e("brush onWriteUpdate index=$index ,total=$total ,percent=${percent}")
                            if (rootViewReference?.get() == null) {
                                return
                            }

                            val percenter100 = percent * 100
                            val setScale = NumUtils.setScale(percenter100, 1)

                            binding.progressBarSimpleCustom.setProgress(setScale)
                        }
                    }).send()
            }
        }
    }

    /**
     * Order matters: arguments are read first because startBrush needs side and macAddress, the
     * view reference is set before the listener so Connect_Complete is not ignored, and the bar is
     * reset before the first transfer starts.
     */
    override fun initView(view: View) {
        super.initView(view)
        LogUtil.e("TransferDataFragment initView")
        // Both string arguments are asserted non-null, so a missing "mac" or "macAddress" throws
        // here.
        mac = requireArguments().getString("mac")!!
        macAddress = requireArguments().getString("macAddress")!!
        side = requireArguments().getInt("sides")
        viewModel = initViewModel(DeviceViewModel::class.java)
        rootViewReference = WeakReference(view)
        initToolBar(view)
        initBleManagerListener()
        initProgress()
        initListener()
        startBrush()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing makes every later get() return null, which turns the pending connection and
        // write callbacks into log-only calls.
        rootViewReference?.clear()
    }


}
