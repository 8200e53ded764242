/*
 * Runs a batch network setup over a list of LCD tag devices. start() runs one device scan for up
 * to 30 s. onScanFinished() then maps each requested device to a scanned one by name or by device
 * MAC. configNext() walks the matched queue one device at a time through
 * LcdConnectAndConfigHelper. Each device gets a 30 s deadline, and whichever comes first, the
 * deadline or a config callback, records the outcome and schedules the next device. stop() sets
 * isStopped, which the callbacks check before acting, and drops pending handler work.
 */
package com.melrelix.esl.component.lcd.cloudtag.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import app.esl.connection.ConnectOptions;

import com.melrelix.common.util.MacFormatUtils;
import com.melrelix.esl.common.vm.TagViewModel;
import com.valnora.esl.base.Device;
import com.valnora.esl.base.ProtocolType;
import com.valnora.esl.base.interfaces.OnScanResultListener;
import com.valnora.esl.sdk.MTNetConfigSDK;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class LcdScanBatchConfigHelper {
    private final Context context;
    private static final String TAG = "LcdScanBatchConfig";

    /**
     * Starts as the devices given to the constructor. After the scan it is replaced by the scanned
     * Device objects that matched, so configuration uses the scanned instances, not the ones
     * passed in.
     */
    private final Queue<Device> deviceQueue = new LinkedList<>();
    private final LcdConnectAndConfigHelper helper = new LcdConnectAndConfigHelper();
    private final LifecycleOwner lifecycleOwner;
    private final TagViewModel tagViewModel;
    private final WifiConfigBean wifiConfigBean;
    private final String serverUrl;
    private final String merchantCode;
    private final String userId;
    private final BatchConfigListener listener;

    /**
     * totalCount starts as the number of requested devices and is recomputed after matching as
     * matched plus unmatched. currentIndex counts devices taken from the queue and is the position
     * reported to onDeviceConfigStart.
     */
    private int totalCount = 0;
    private int currentIndex = 0;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Outcome lists. The same list objects are handed to onBatchFinished, and start() clears them.
     */
    private final List<Device> successMacList = new ArrayList<>();
    private final List<Device> failedMacList = new ArrayList<>();

    // 定义全局变量来管理扫描
    private final MTNetConfigSDK sdk = MTNetConfigSDK.getInstance();
    // 存储扫描到的设备
    private final List<Device> scannedDeviceList = new ArrayList<>();
    // 扫描超时计时器
    private final Handler scanHandler = new Handler(Looper.getMainLooper());
    // 扫描
    private Runnable scanTimeoutRunnable;
    // 配置规定时间完成,未完成,视为失败
    private Runnable timeoutRunnable;
    // 是否正在扫描
    private boolean isScanning = false;
    // 是否停止流程
    private boolean isStopped = false;

    /**
     * Copies the iterable into the queue in iteration order. The string parameters are forwarded
     * unchanged to every connectDevice call.
     */
    public LcdScanBatchConfigHelper(Context context,
                                    LifecycleOwner lifecycleOwner,
                                    TagViewModel tagViewModel,
                                    @NonNull Iterable<Device> devices,
                                    WifiConfigBean wifiConfigBean,
                                    @NonNull String serverUrl,
                                    @NonNull String merchantCode,
                                    @NonNull String userId,
                                    @NonNull BatchConfigListener listener) {
        this.context  = context;
        this.lifecycleOwner = lifecycleOwner;
        this.tagViewModel = tagViewModel;
        for (Device device : devices) {
            deviceQueue.add(device);
        }
        this.totalCount = deviceQueue.size();
        this.wifiConfigBean = wifiConfigBean;
        this.serverUrl = serverUrl;
        this.merchantCode = merchantCode;
        this.userId = userId;
        this.listener = listener;
    }

    /**
     * onDeviceConfigStart precedes the outcome callbacks for each configured device. Devices not
     * found in the scan get only onDeviceConfigFailed. onBatchFinished fires when configNext finds
     * the queue empty.
     */
    public interface BatchConfigListener {
        void onDeviceConfigStart(Device device, int current, int total);
        void onDeviceConfigSuccess(Device device);
        void onDeviceConfigFailed(Device device);
        void onBatchFinished(List<Device> successList, List<Device> failedList);
    }

    /**
     * Nothing is configured here. Configuration begins only once the scan ends, from
     * onScanFinished().
     */
    public void start() {
        successMacList.clear();
        failedMacList.clear();
        scannedDeviceList.clear();

        isStopped = false;

        // 开始扫描
        startScanWithTimeout();
    }

    /**
     * With the queue empty it reports the final lists; otherwise it schedules the next device. The
     * flag is checked again inside the runnable because stop() may run during the delay.
     */
    private void configNext() {
        // 检查是否已停止
        if (isStopped) {
            return;
        }

        if (deviceQueue.isEmpty()) {
            Log.d(TAG, "批量配置完成");
            listener.onBatchFinished(successMacList, failedMacList);
            return;
        }
        // Each device starts 1200 ms after the previous outcome, or after matching for the first
        // one, so n devices spend at least n × 1.2 s in these delays.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isStopped) {
                    return;
                }

                Device device = deviceQueue.poll();

                currentIndex++;
                Log.d(TAG, "开始配置设备 " + currentIndex + "/" + totalCount + ": " + device.toString());
                listener.onDeviceConfigStart(device, currentIndex, totalCount);

                // Deadline for this device. If no config callback has cancelled it within 30 s,
                // the device counts as failed, the connection is dropped and the batch moves on.
                timeoutRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (isStopped) {
                            return;
                        }

                        Log.e(TAG, "配置超时: " + device.toString());
                        helper.disconnect();
                        failedMacList.add(device);
                        listener.onDeviceConfigFailed(device);
                        configNext();
                    }
                };
                // The deadline is armed before startConfig, so a callback arriving during that
                // call can still cancel it.
                mainHandler.postDelayed(timeoutRunnable, 30000);
                startConfig(device);
            }
        }, 1200);
    }

    /**
     * Called from each config callback so the 30 s deadline does not also fire for the same
     * device. Nulling the field makes repeated calls do nothing.
     */
    private void cancelTimeout() {
        if (timeoutRunnable != null) {
            mainHandler.removeCallbacks(timeoutRunnable);
            timeoutRunnable = null;
        }
    }

    // 扫描设备
    private void startScanWithTimeout() {
        // isScanning gates both result handling and stopScan(), so the SDK stop call and timer
        // removal run once per scan.
        isScanning = true;

        // 开始扫描
        ConnectOptions options = new ConnectOptions.Builder()
                .setTimeoutMillis(30000L)  // 设置扫描超时时间为30秒
                .addProtocolType(ProtocolType.PG_LCD)
                .addProtocolType(ProtocolType.RD_LCD)
                .addProtocolType(ProtocolType.TXP_GGP)
                .build();

        // The SDK is given the same 30 s limit as the local timer below. Whichever ends the scan
        // calls stopScan() and then onScanFinished().
        sdk.startScan(options, new OnScanResultListener() {
            @Override
            public void onScanResult(List<Device> devices) {
                if (isScanning) {
                    Log.d(TAG, "扫描到设备数量: " + devices.size());
                    for (Device device : devices) {
                        Log.d(TAG, device.getDeviceName() + " - bleMac：" + device.getBluetoothMac() + " - deviceMac：" + device.getDeviceMac());
                    }
                    // Each result replaces the previous snapshot, so matching uses the last list
                    // reported before the scan stopped.
                    scannedDeviceList.clear();
                    scannedDeviceList.addAll(devices);
                }
            }

            @Override
            public void onStopScan(List<Device> devices) {
                Log.d(TAG, "扫描停止，共发现 " + devices.size() + " 个设备");
                stopScan();
                onScanFinished();
            }
        });

        // 设置30秒超时
        scanTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                stopScan();
                onScanFinished();
            }
        };
        // Ends the scan from this side after 30 s. stopScan() removes this runnable when the scan
        // ends first.
        scanHandler.postDelayed(scanTimeoutRunnable, 30000);
    }

    private void stopScan() {
        if (isScanning) {
            isScanning = false;
            sdk.stopScan();
            scanHandler.removeCallbacks(scanTimeoutRunnable);
        }
    }

    // 扫描后续操作
    private void onScanFinished() {
        // Turns the requested list into the queue of matched scanned devices. Unmatched ones are
        // reported failed right here.
        if (isStopped) {
            return;
        }
        Log.d(TAG, "扫描完成，开始匹配设备");

        // 遍历 deviceQueue，从 scannedDeviceList 中找到匹配的设备
        Queue<Device> matchedDeviceQueue = new LinkedList<>();
        // For each requested device, only the first scanned device that matches is taken.
        for (Device configDevice : deviceQueue) {
            boolean isFound = false;
            for (Device scannedDevice : scannedDeviceList) {
                // PG_LCD devices are compared by device name, and both names must be non-empty and
                // exactly equal.
                if (scannedDevice.getProtocolType() == ProtocolType.PG_LCD) {
                    // PG_LCD设备通过蓝牙名称匹配
                    if (!TextUtils.isEmpty(configDevice.getDeviceName()) &&
                            !TextUtils.isEmpty(scannedDevice.getDeviceName()) &&
                            configDevice.getDeviceName().equals(scannedDevice.getDeviceName())) {
                        matchedDeviceQueue.add(scannedDevice);
                        Log.d(TAG, "匹配到设备: " + scannedDevice.getDeviceName() + " - " + scannedDevice.getBluetoothMac());
                        isFound = true;
                        break;
                    }
                } else if (scannedDevice.getProtocolType() == ProtocolType.TXP_GGP ||
                        scannedDevice.getProtocolType() == ProtocolType.RD_LCD) {
                    if (!TextUtils.isEmpty(configDevice.getDeviceMac()) &&
                            !TextUtils.isEmpty(scannedDevice.getDeviceMac())) {
                        // Only the scanned MAC is normalised through macAddressToMacForLowerCase,
                        // so the requested device's MAC must already be in that form to be equal.
                        String deviceMac = MacFormatUtils.INSTANCE.macAddressToMacForLowerCase(scannedDevice.getDeviceMac());
                        if (configDevice.getDeviceMac().equals(deviceMac)) {
                            matchedDeviceQueue.add(scannedDevice);
                            Log.d(TAG, "匹配到设备: " +
                                    "--getDeviceMac:" + scannedDevice.getDeviceMac() +
                                    " -getBluetoothMac:" + scannedDevice.getBluetoothMac() +
                                    " -deviceMac:" + deviceMac);
                            isFound = true;
                            break;
                        }
                    }
                }
            }

            // Unmatched devices fail before any connection attempt and are reported to the
            // listener during matching.
            if (false == isFound) {
                // 如果未找到匹配的设备，记录到失败列表
                Log.w(TAG, "未找到设备: ");
                if (configDevice != null) {
                    Log.w(TAG, "device: " + configDevice.toString());
                    failedMacList.add(configDevice);
                    listener.onDeviceConfigFailed(configDevice);
                } else {
                    Log.w(TAG, "device is null");
                }
            }
        }

        // 更新 deviceQueue 为匹配到的设备
        deviceQueue.clear();
        deviceQueue.addAll(matchedDeviceQueue);
        // Example: 5 requested and 3 found gives 2 failures now, a queue of 3, and totalCount 5,
        // so start events report 1/5 to 3/5.
        totalCount = deviceQueue.size() + failedMacList.size(); // 更新总数

        Log.d(TAG, "匹配完成，成功匹配: " + deviceQueue.size() + " 个，失败: " + failedMacList.size() + " 个");
        // 开始批量配置
        configNext();
    }

    // 开始配置流程
    private void startConfig(Device selectedDevice) {
        // 配网逻辑
        helper.connectDevice(context, selectedDevice, lifecycleOwner,
                tagViewModel, wifiConfigBean, serverUrl, merchantCode, userId,
                new LcdConnectAndConfigHelper.ConfigCallback() {
                    // Per-device flag, so only the first of success, config failure or connect
                    // failure is acted on for this device.
                    private boolean finished = false;

                    @Override
                    public void onConnected() {
                        Log.d(TAG, "设备连接成功: " + selectedDevice.getDeviceName());
                    }

                    @Override
                    public void onConfigSuccess() {
                        if (finished || isStopped) {
                            return;
                        }
                        finished = true;
                        cancelTimeout();
                        // PG_LCD, RD_LCD and TXP_GGP are added to successMacList. Any other type
                        // is only logged, though onDeviceConfigSuccess is still called.
                        if (selectedDevice.getProtocolType() == ProtocolType.PG_LCD) {
                            successMacList.add(selectedDevice);
                            Log.d(TAG, "PG_LCD配置成功: " + selectedDevice.toString());
                        } else if (selectedDevice.getProtocolType() == ProtocolType.RD_LCD ||
                                selectedDevice.getProtocolType() == ProtocolType.TXP_GGP) {
                            successMacList.add(selectedDevice);
                            Log.d(TAG, "RD_LCD或TXP_GGP配置成功: " + selectedDevice.toString());
                        } else {
                            Log.e(TAG, "配置成功,但无法识别设备：" + selectedDevice.toString());
                        }
                        Log.d(TAG, "successMacList: " + successMacList.toString());
                        listener.onDeviceConfigSuccess(selectedDevice);
                        // The disconnect comes after the listener call and before the next device
                        // is scheduled.
                        helper.disconnect();
                        configNext();
                    }

                    @Override
                    public void onConfigFailed() {
                        if (finished || isStopped) {
                            return;
                        }
                        finished = true;
                        cancelTimeout();
                        Log.e(TAG, "设备配置失败: " + selectedDevice.getDeviceName());
                        failedMacList.add(selectedDevice);
                        listener.onDeviceConfigFailed(selectedDevice);
                        helper.disconnect();
                        configNext();
                    }

                    @Override
                    public void onConnectFailed() {
                        if (finished || isStopped) {
                            return;
                        }
                        finished = true;
                        cancelTimeout();
                        Log.e(TAG, "设备连接失败: " + selectedDevice.getDeviceName());
                        failedMacList.add(selectedDevice);
                        listener.onDeviceConfigFailed(selectedDevice);
                        configNext();
                    }

                    @Override
                    public void onDisconnected() {
                        Log.d(TAG, "设备断开连接: " + selectedDevice.getDeviceName());
                    }
                });
    }

    /**
     * Removes pending configNext runnables and the deadline from mainHandler. Callbacks that are
     * already running, or that arrive later from the SDK, are stopped by isStopped instead.
     */
    public void stop() {
        Log.d(TAG, "停止批量配置");

        // 停止所有Handler回调
        mainHandler.removeCallbacksAndMessages(null);

        // 设置停止标志
        isStopped = true;

        // 取消超时定时器
        cancelTimeout();

        // 停止扫描
        stopScan();

        // 断开设备连接
        helper.disconnect();

        // 清空队列
        deviceQueue.clear();
    }
}
