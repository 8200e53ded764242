/*
 * Manages one device's link. connect either connects directly or, for TXP_GGP devices, first polls
 * the shared ScanManager cache once a second, up to 30 times, to learn the device's current
 * Bluetooth address. performConnect lazily gets the protocol provider and connection manager, and
 * wraps the caller's listener so the volatile connecting and connected flags follow reported
 * states. executeJson runs only while connected and returns every outcome as an ApiResponse JSON
 * string. disconnect and release undo this state, and the delayed reconnect and the scan ticks all
 * share one main-thread Handler.
 */
package com.valnora.esl.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.valnora.esl.base.interfaces.ConnectionState;
import com.valnora.esl.base.interfaces.JsonCallback;
import com.valnora.esl.base.interfaces.OnConnectionStateListener;
import com.valnora.esl.base.interfaces.OnScanResultListener;
import com.valnora.esl.base.interfaces.OnTXPGGPScanListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.esl.connection.ActionCallback;
import app.esl.connection.ConnectOptions;
import app.esl.connection.ConnectRetryListener;
import app.esl.connection.ProtocolFactory;
import app.esl.connection.RetryingConnectionListener;
import app.esl.connection.StringUtils;
import app.protocol.ActionRequest;
import app.protocol.ApiResponse;

import util.ActionParser;
import debug.DebugConfig;

import org.json.JSONException;
import org.json.JSONObject;

import scan.ScanManager;

/**
 * 设备控制器
 *
 * <p>负责管理单个设备的连接、断开、扫描和协议执行</p>
 */
public class DeviceController {

    /**
     * Log tag shared by the nested callback class, whose logs appear under the same tag.
     */
    private static final String TAG = "DeviceController";

    /**
     * 目标设备
     */
    public final Device device;

    /**
     * 当前使用的协议提供者
     */
    public IProtocolProvider protocolProvider;

    /**
     * 连接管理器
     */
    public IConnectionManager connectionManager;
    /**
     * Last MAC passed to connect; disconnect sets it back to null.
     */
    public String targetMac;

    /**
     * 是否正在连接
     */
    public volatile boolean connecting = false;

    /**
     * 是否已连接
     */
    public volatile boolean connected = false;

    /**
     * Listener given to connect; disconnect clears it, which is why the delayed reconnect path
     * stores it again.
     */
    private OnConnectionStateListener connectionListener;
    /**
     * When non-null, receives each scan tick as progress out of 30; disconnect clears it.
     */
    private OnTXPGGPScanListener scanListener;

    /**
     * Bound to the main looper, so the delayed reconnect and every scan tick run on the main
     * thread. removeCallbacksAndMessages(null) on it cancels both at once.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 重试次数
     */
    public int retryCount = 0;

    /**
     * 是否正在重连
     */
    public volatile boolean reconnecting = false;

    /**
     * TXP_GGP 设备扫描相关字段
     */
    public volatile boolean scanning = false;
    /**
     * Current scan tick task, kept so stopTxpScan can remove it from the handler.
     */
    public Runnable scanRunnable;
    /**
     * Number of scan ticks run so far: 1 after the first second, up to 30.
     */
    public volatile int scanProgress = 0;

    /**
     * TXP_GGP 设备连接步骤标记
     */
    public int connectStep = 0;

    /**
     * 构造函数
     *
     * @param device 设备实例
     */
    public DeviceController(Device device) {
        if (device == null) {
            throw new IllegalArgumentException("Device cannot be null");
        }
        this.device = device;
    }

    /**
     * 连接设备（带监听器）
     *
     * @param bluetoothMac       设备蓝牙 MAC 地址
     * @param connectionListener 连接状态监听器
     */
    public void connect(final String bluetoothMac, final OnConnectionStateListener connectionListener) {
        String msg = "connect: " + device.getBluetoothMac();
        if (DebugConfig.enabled) Log.d(TAG, msg);

        // Set before the busy check so that, even on the reconnect path, the caller's values are
        // recorded at once; disconnect below clears them again.
        this.targetMac = bluetoothMac;
        this.connectionListener = connectionListener;
        this.retryCount = 0;

        // 检查设备状态，防止重复连接
        if (connecting || connected || reconnecting) {
            if (DebugConfig.enabled) Log.w(TAG, "设备正在连接或已连接，先断开再重连");
            // Raised before disconnect so a second connect call during the 2-second wait also
            // takes this branch. Its disconnect then removes the pending reconnect and posts a
            // fresh one.
            reconnecting = true;
            // disconnect also clears the handler queue, which is why the reconnect is posted only
            // after it returns; posting earlier would cancel it.
            disconnect();

            // 延迟重新连接，给断开操作时间
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    reconnecting = false;
                    // Restores the listener and target MAC that disconnect cleared, before
                    // dispatching.
                    DeviceController.this.connectionListener = connectionListener;
                    dispatchConnect(DeviceController.this.targetMac = bluetoothMac, connectionListener);
                }
            }, 2000L);
        } else {
            // Idle controller: dispatch at once with no delay.
            dispatchConnect(bluetoothMac, connectionListener);
        }
    }

    /**
     * 断开连接（清理所有资源）
     */
    public void disconnect() {
        String msg = "disconnect: " + device.getBluetoothMac();
        if (DebugConfig.enabled) Log.d(TAG, msg);

        // 1. 重置状态标志
        connecting = false;
        // Flags drop first, so isConnected is false while the rest of the teardown runs.
        connected = false;

        // 2. 停止 TXP_GGP 扫描
        stopTxpScan();

        // 3. 清理所有 Handler 回调
        mainHandler.removeCallbacksAndMessages(null);

        // 设备断开连接后立即从扫描缓存中移除，释放资源
        if (device.getProtocolType() == ProtocolType.TXP_GGP) {
            // TXP_GGP devices are dropped from the shared scan cache on disconnect, so the next
            // connect must find them in a fresh scan.
            String mac = device.getBluetoothMac();
            if (mac != null && !mac.isEmpty()) {
                try {
                    // 从扫描管理器的缓存中移除设备并释放资源
                    ScanManager scanManager = ESLConfig.getScanManager();
                    if (!mac.isEmpty()) {
                        // The entry is removed under the upper-cased MAC, so it matches only if
                        // the cache stores keys in that form.
                        Device cachedDevice = scanManager.scannedDevices.remove(mac.toUpperCase());
                        if (cachedDevice != null) {
                            cachedDevice.release();
                            Log.d("ScanManager", "已移除设备并释放资源: ".concat(mac));
                        }
                    }
                    String logMsg = "已从扫描缓存中移除设备: " + mac;
                    if (DebugConfig.enabled) Log.d(TAG, logMsg);
                } catch (Exception e) {
                    if (DebugConfig.enabled) Log.e(TAG, "移除扫描缓存失败", e);
                }
            }
        }

        // 4. 释放连接管理器
        if (connectionManager != null) {
            // The manager is disconnected by the device's current Bluetooth MAC and then dropped;
            // the next performConnect builds a new one.
            connectionManager.disConnect(device.getBluetoothMac());
            connectionManager = null;
            if (DebugConfig.enabled) Log.d(TAG, "Connection manager released");
        }

        // 5. 清理监听器
        connectionListener = null;
        // targetMac and scanListener are cleared along with the connection listener, so none of
        // them outlive this disconnect.
        targetMac = null;
        scanListener = null;

        if (DebugConfig.enabled) Log.d(TAG, "所有资源已清理");
    }

    /**
     * 执行 JSON 命令
     *
     * @param actionJson JSON 格式的命令字符串
     * @param callback   结果回调
     */
    public void executeJson(String actionJson, JsonCallback callback) {
        if (DebugConfig.enabled) Log.d(TAG, StringUtils.concat("executeJson: ", actionJson));

        // Taken before the checks and handed to ExecuteResultCallback, which reports the time
        // elapsed since here as the execution time.
        long startTime = System.currentTimeMillis();

        // Each early exit still answers through callback.onComplete, with code 2001 here and 3003
        // below, so callers always get a response string.
        if (!isConnected()) {
            if (DebugConfig.enabled) Log.e(TAG, "Device not connected");
            String response = ApiResponse.create(2001, "Device not connected", null).toJson();
            callback.onComplete(response);
            return;
        }

        // Unlike the getSupported methods, this does not fetch a provider; it relies on one set by
        // performConnect or by those methods.
        if (protocolProvider == null) {
            if (DebugConfig.enabled) Log.e(TAG, "Protocol provider not found");
            String response = ApiResponse.create(3003, "Protocol provider not found", null).toJson();
            callback.onComplete(response);
            return;
        }

        try {
            // 解析 JSON 为 ActionRequest
            ActionRequest actionRequest = ActionParser.parse(actionJson);
            String actionName = actionRequest.action;
            JSONObject paramsJson = actionRequest.parameters;

            // 转换 JSONObject 为 Map<String, Object>
            Map<String, Object> parameters = new HashMap<>();
            if (paramsJson != null) {
                // Copies every top-level key; nested objects and arrays stay as JSON values. A
                // JSONException here or in parsing is answered with code 1004.
                for (Iterator<String> it = paramsJson.keys(); it.hasNext(); ) {
                    String key = it.next();
                    Object value = paramsJson.get(key);
                    parameters.put(key, value);
                }
            }

            if (DebugConfig.enabled) Log.d(TAG, "Executing action: " + actionName);

            // Wraps the caller's callback so provider results reach it as ApiResponse JSON.
            ActionCallback executeProxy = new ExecuteResultCallback(callback, startTime);

            // If the provider does not override executeAction, its default reports failure, which
            // becomes code 3005.
            protocolProvider.executeAction(device, actionName, parameters, executeProxy);
        } catch (JSONException e) {
            if (DebugConfig.enabled) Log.e(TAG, "JSON parse error", e);
            String response = ApiResponse.create(1004, "Invalid JSON format: " + e.getMessage(), null).toJson();
            callback.onComplete(response);
        } catch (Exception e) {
            if (DebugConfig.enabled) Log.e(TAG, "Execute error", e);
            String response = ApiResponse.create(3002, e.getMessage(), null).toJson();
            callback.onComplete(response);
        }
    }

    /**
     * 获取底层连接管理器
     *
     * @return 连接管理器，如果未创建则返回 null
     */
    public IConnectionManager getConnectionManager() {
        return connectionManager;
    }

    /**
     * 获取设备对象
     *
     * @return 设备实例
     */
    public Device getDevice() {
        return device;
    }

    /**
     * 检查是否已连接
     *
     * @return true 表示已连接，false 表示未连接
     */
    public boolean isConnected() {
        return connected;
    }

    /**
     * 获取当前设备支持的业务方法 JSON 数据
     *
     * @return 业务方法的 JSON 字符串，未找到协议提供者时返回 "[]"
     */
    public String getSupportedBusinessActions() {
        // Looks up the provider by the device's protocol type and caches it in the field, so later
        // calls and performConnect reuse it.
        if (protocolProvider == null) {
            protocolProvider = ProtocolFactory.getProvider(device.getProtocolType());
        }

        if (protocolProvider == null) {
            if (DebugConfig.enabled) Log.e(TAG, "Protocol provider not found");
            // "[]" keeps the result valid JSON when no provider exists for the type.
            return "[]";
        }

        return protocolProvider.getSupportedBusinessActions();
    }

    /**
     * 获取当前设备支持的协议接口
     *
     * @return 所有接口，未找到协议提供者时返回 "[]"
     */
    public String getSupportedProtocolActions() {
        if (protocolProvider == null) {
            protocolProvider = ProtocolFactory.getProvider(device.getProtocolType());
        }

        if (protocolProvider == null) {
            if (DebugConfig.enabled) Log.e(TAG, "Protocol provider not found");
            return "[]";
        }

        return protocolProvider.getSupportedProtocolActions();
    }

    /**
     * 取消当前正在执行的任务（尚未实现）
     */
    public void cancelCurrentTask() {
        if (DebugConfig.enabled) Log.d(TAG, "Cancel current task - not implemented yet");

    }

    /**
     * 释放所有资源
     *
     * <p>清理内容包括：</p>
     * <ul>
     *     <li>连接管理器（disConnect 和 connectionManager）</li>
     *     <li>Handler 回调</li>
     *     <li>状态标志</li>
     *     <li>协议提供者引用</li>
     * </ul>
     */
    public void release() {
        if (DebugConfig.enabled) Log.d(TAG, "Releasing resources");
        mainHandler.removeCallbacksAndMessages(null);
        disconnect();
        // Clearing the provider makes the next connect look it up again from ProtocolFactory.
        protocolProvider = null;
        retryCount = 0;
        // connectStep and retryCount go back to 0 so a reused controller starts its connect
        // sequence fresh.
        connectStep = 0;
        if (DebugConfig.enabled) Log.d(TAG, "DeviceController released");
    }

    /**
     * 分派连接命令到协议层
     *
     * <ul>
     *     <li>TXP_GGP 设备：先扫描获取设备最新蓝牙地址，然后连接</li>
     *     <li>其他设备：直接连接</li>
     * </ul>
     *
     * @param bluetoothMac       设备蓝牙 MAC 地址
     * @param connectionListener 连接状态监听器
     */
    public final void dispatchConnect(String bluetoothMac, OnConnectionStateListener connectionListener) {
        // 如果是 TXP_GGP 协议设备，需要先进行智能扫描
        if (device.getProtocolType() == ProtocolType.TXP_GGP) {
            // The device MAC, not the Bluetooth MAC, is the key used to find the device in the
            // scan cache, because the Bluetooth address may have changed.
            String deviceMac = device.getDeviceMac();
            String msg = StringUtils.concat("TXP_GGP 设备智能扫描连接，设备地址: ", deviceMac);
            if (DebugConfig.enabled) Log.d(TAG, msg);
            // 记录扫描时的蓝牙 MAC（用于对比日志）
            String bltMac = "TXP_GGP 设备当前蓝牙地址: " + device.getBluetoothMac();
            if (DebugConfig.enabled) Log.d(TAG, bltMac);

            // Resets the step marker before each new scan-then-connect cycle.
            connectStep = 0;
            // 开始智能扫描
            startTxpScan(deviceMac, bluetoothMac, connectionListener);
            return;
        }

        // 其他设备直接连接 (包装监听器直接进行连接)
        RetryingConnectionListener listener = new RetryingConnectionListener(this, connectionListener);
        performConnect(bluetoothMac, listener);
    }

    /**
     * 执行连接操作
     *
     * @param retryMac       传给连接管理器的第二个 MAC 地址
     * @param targetListener 连接状态监听器
     */
    public final void performConnect(String retryMac, OnConnectionStateListener targetListener) {
        // The provider and, below, the manager are created only when missing, so repeated calls
        // reuse them until disconnect or release clears them.
        if (protocolProvider == null) {
            protocolProvider = ProtocolFactory.getProvider(device.getProtocolType());
            if (protocolProvider == null) {
                String msg = "Protocol provider not found for: " + device.getProtocolType();
                if (DebugConfig.enabled) Log.e(TAG, msg);
                // With no provider the caller gets FAILED right away, and the flags are left as
                // they were.
                targetListener.onUpdateConnState(device.getBluetoothMac(), ConnectionState.FAILED);
                return;
            }
        }

        if (connectionManager == null) {
            Context context = ESLConfig.getContext();
            // The manager is created by the provider, then initialized with the application
            // context before first use.
            connectionManager = protocolProvider.createConnectionManager(context);
            connectionManager.initialize(context);
            if (DebugConfig.enabled) Log.d(TAG, "Connection manager created");
        }

        // connecting stays true until the wrapper sees CONNECT_COMPLETE, FAILED or DISCONNECTED.
        connecting = true;
        connected = false;

        // The wrapper updates this controller's flags before forwarding, so isConnected is already
        // correct when the caller's listener runs.
        OnConnectionStateListener wrappedListener = new OnConnectionStateListener() {
            @Override
            public void onUpdateConnState(String bluetoothMac, ConnectionState connectionState) {
                String msg = "performConnect wrappedListener 收到状态: " + connectionState +
                    ", listener=" + (targetListener != null ? "存在" : "null");
                if (DebugConfig.enabled) Log.d(TAG, msg);

                if (connectionState == ConnectionState.CONNECT_COMPLETE) {
                    connecting = false;
                    connected = true;
                    if (DebugConfig.enabled) Log.d(TAG, "连接成功，更新状态: isConnecting=false, isConnected=true");
                } else if (connectionState == ConnectionState.FAILED || connectionState == ConnectionState.DISCONNECTED) {
                    connecting = false;
                    connected = false;
                    String stateMsg = "连接失败或断开: " + connectionState +
                        "，更新状态: isConnecting=false, isConnected=false";
                    if (DebugConfig.enabled) Log.d(TAG, stateMsg);
                }

                if (targetListener != null) {
                    String logMsg = "回调外层 listener: " + connectionState;
                    if (DebugConfig.enabled) Log.d(TAG, logMsg);
                    targetListener.onUpdateConnState(bluetoothMac, connectionState);
                } else {
                    String nullMsg = "listener 为 null，无法回调状态: " + connectionState;
                    if (DebugConfig.enabled) Log.e(TAG, nullMsg);
                }
            }
        };

        // The listener is installed before connect is called, so states reported during connect
        // reach the wrapper.
        connectionManager.setConnectionStateListener(wrappedListener);
        // The first argument is the device's current Bluetooth MAC, which the TXP scan may have
        // just updated; the second is the MAC handed in.
        connectionManager.connect(device.getBluetoothMac(), retryMac);

        String msg = "开始连接设备: " + device.getBluetoothMac();
        if (DebugConfig.enabled) Log.d(TAG, msg);
    }

    /**
     * 启动 TXP_GGP 设备扫描
     *
     * @param deviceMac         设备 MAC 地址（原始地址）
     * @param originalDeviceMac 连接时传给连接管理器的 MAC 地址
     * @param connectListener   连接状态监听器
     */
    public final void startTxpScan(String deviceMac, String originalDeviceMac, OnConnectionStateListener connectListener) {
        // Only one scan runs per controller; a second call while scanning is ignored and does not
        // notify its listener.
        if (scanning) {
            if (DebugConfig.enabled) Log.w(TAG, "TXP_GGP 扫描已在进行中");
            return;
        }

        scanning = true;
        scanProgress = 0;

        ScanManager scanManager = ESLConfig.getScanManager();

        // If the shared ScanManager is already scanning, that scan is reused rather than started
        // again.
        if (!scanManager.scanning) {
            if (DebugConfig.enabled) Log.d(TAG, "启动 TXP_GGP 智能扫描（最长 30 秒）");
            // 启动扫描（不通知 UI 层）
            ConnectOptions connectOptions = new ConnectOptions.Builder().setTimeoutMillis(60000L).build();
            // Results are read from the scan cache by the tick task, so the scan listener does
            // nothing.
            scanManager.startScan(connectOptions, new EmptyScanResultListener());
        } else {
            if (DebugConfig.enabled) Log.d(TAG, "扫描已开启，使用现有扫描（最长 30 秒）");
        }

        // 每秒检查一次扫描缓存，最多 30 次
        scanRunnable = new Runnable() {
            @Override
            public void run() {
                // Exits if stopTxpScan ran after this tick was posted.
                if (!scanning) return;
                scanProgress++;
                if (scanListener != null) {
                    scanListener.onScanProgress(scanProgress, 30, "正在搜索设备...");
                }

                String progressMsg = "TXP_GGP 扫描进度: " + scanProgress + "/30 秒";
                if (DebugConfig.enabled) Log.d(TAG, progressMsg);
                // Each tick searches the shared cache by device MAC.
                Device d = findTxpDevice(deviceMac);
                if (d != null) {
                    String logMsg = "找到 TXP_GGP 设备，蓝牙地址: " + d.getBluetoothMac();
                    if (DebugConfig.enabled) Log.d(TAG, logMsg);
                    // Stopped before connecting, so no further tick can start a second connect.
                    stopTxpScan();

                    Device currentDevice = findTxpDevice(deviceMac);
                    if (currentDevice != null) {
                        String newAddress = currentDevice.getBluetoothMac();
                        String msg = StringUtils.concat("TXP_GGP 设备最新蓝牙地址: ", newAddress);
                        if (DebugConfig.enabled) Log.d(TAG, msg);
                        // Stores the newly found address on the device; performConnect then
                        // connects using device.getBluetoothMac().
                        device.setBluetoothMac(newAddress);

                        // ConnectRetryListener receives the device MAC and the original MAC as
                        // well as the caller's listener.
                        performConnect(originalDeviceMac, new ConnectRetryListener(DeviceController.this, deviceMac, originalDeviceMac, connectListener));
                    } else {
                        String notFoundMsg = "未找到设备地址为 " + deviceMac + " 的 TXP_GGP 设备";
                        if (DebugConfig.enabled) Log.e(TAG, notFoundMsg);
                        if (connectListener != null) {
                            connectListener.onUpdateConnState(deviceMac, ConnectionState.FAILED);
                        }
                    }
                } else {
                    // Reschedules itself one second later. For example, if tick 30 still finds
                    // nothing, no further tick is posted and the caller gets FAILED.
                    if (scanProgress < 30) {
                        mainHandler.postDelayed(this, 1000);
                    } else {
                        if (DebugConfig.enabled) Log.e(TAG, "TXP_GGP 扫描超时（30 秒），未找到设备");
                        stopTxpScan();
                        if (connectListener != null) {
                            connectListener.onUpdateConnState(deviceMac, ConnectionState.FAILED);
                        }
                    }
                }
            }
        };

        // The first check runs one second after the scan starts, so about 30 seconds pass before
        // the scan gives up.
        mainHandler.postDelayed(scanRunnable, 1000);
    }

    /**
     * 停止 TXP_GGP 扫描
     */
    public final void stopTxpScan() {
        // Safe to call when idle: it acts only while scanning. It stops the local tick task, not
        // the ScanManager's scan.
        if (scanning) {
            scanning = false;
            scanProgress = 0;
            if (scanRunnable != null) {
                mainHandler.removeCallbacks(scanRunnable);
                scanRunnable = null;
            }
            if (DebugConfig.enabled) Log.d(TAG, "TXP_GGP 扫描已停止");
        }
    }

    /**
     * 在扫描缓存中按设备地址查找 TXP_GGP 设备
     */
    public static Device findTxpDevice(String deviceMac) {
        // A null or empty device MAC yields null without reading the cache.
        if (deviceMac == null || deviceMac.isEmpty()) return null;
        ScanManager scanManager = ESLConfig.getScanManager();
        // Loops over a copy of the cached values rather than the live map.
        for (Device d : new ArrayList<>(scanManager.scannedDevices.values())) {
            // Matches TXP_GGP entries whose device MAC equals the argument, ignoring case; the
            // first match wins.
            if (d.getProtocolType() == ProtocolType.TXP_GGP && deviceMac.equalsIgnoreCase(d.getDeviceMac())) {
                return d;
            }
        }
        return null;
    }

    /**
     * 执行结果回调代理，将底层回调转换为 JsonCallback
     */
    public static final class ExecuteResultCallback implements ActionCallback {
        private final JsonCallback callback;
        private final long startTime;

        public ExecuteResultCallback(JsonCallback callback, long startTime) {
            this.callback = callback;
            this.startTime = startTime;
        }

        @Override
        public void reportProgress(int percent, int currentFragment, int totalFragment) {
            String msg = "Progress: " + percent + "% (" + currentFragment + "/" + totalFragment + ")";
            if (DebugConfig.enabled) Log.d(TAG, msg);
            // Progress passes straight through; only success and failure are turned into
            // ApiResponse JSON.
            callback.onProgress(percent, currentFragment, totalFragment);
        }

        @Override
        public void reportFailure(String message) {
            // Elapsed time is measured from the executeJson call, not from when the provider
            // started work.
            long executionTime = System.currentTimeMillis() - startTime;
            String logMsg = StringUtils.concat("Execute failure: ", message);
            if (DebugConfig.enabled) Log.e(TAG, logMsg);
            // Failures are reported with code 3005, the provider's message and the elapsed time.
            String response = ApiResponse.create(3005, message, executionTime).toJson();
            callback.onComplete(response);
        }

        @Override
        public void reportSuccess(String jsonResult) {
            long executionTime = System.currentTimeMillis() - startTime;
            String logMsg = StringUtils.concat("Execute success: ", jsonResult);
            if (DebugConfig.enabled) Log.d(TAG, logMsg);
            try {
                JSONObject dataJson;
                // A null, empty or "{}" result gives a response with null data rather than an
                // empty object.
                if (jsonResult != null && !jsonResult.isEmpty() && !jsonResult.equals("{}")) {
                    dataJson = new JSONObject(jsonResult);
                } else {
                    dataJson = null;
                }
                Long executionTimeLong = executionTime;
                ApiResponse result = new ApiResponse(
                    0,
                    null,
                    executionTimeLong,
                    dataJson
                );
                callback.onComplete(result.toJson());
            } catch (JSONException e) {
                if (DebugConfig.enabled) Log.e(TAG, "Invalid result JSON", e);
                // A result string that is not valid JSON is reported as code 3002 along with the
                // elapsed time.
                String response = ApiResponse.create(3002, "Invalid result JSON: " + e.getMessage(), executionTime).toJson();
                callback.onComplete(response);
            }
        }
    }

    /**
     * 空扫描结果监听器，TXP_GGP 扫描时只依赖扫描缓存获取设备信息
     */
    public static final class EmptyScanResultListener implements OnScanResultListener {

        @Override
        public void onScanResult(List<Device> list) {

        }

        @Override
        public void onStopScan(List<Device> list) {

        }
    }

    /**
     * Static accessors that give other classes access to this controller's private listener,
     * handler and scan listener.
     */
    public static OnConnectionStateListener getConnectionListener(DeviceController controller) {
        return controller.connectionListener;
    }

    public static void setConnectionListener(DeviceController controller, OnConnectionStateListener connectionListener) {
        controller.connectionListener = connectionListener;
    }

    /**
     * Resets the flags and drops the connection manager like disconnect does, but leaves the scan,
     * handler queue, listeners and target MAC untouched.
     */
    public static void cleanupConnectionResources(DeviceController controller) {
        if (DebugConfig.enabled) Log.d(TAG, "cleanupConnectionResources: 清理连接资源");
        controller.connecting = false;
        controller.connected = false;
        if (controller.connectionManager != null) {
            controller.connectionManager.disConnect(controller.device.getBluetoothMac());
            controller.connectionManager = null;
            if (DebugConfig.enabled) Log.d(TAG, "Connection manager released");
        }
    }

    public static Handler getMainHandler(DeviceController controller) {
        return controller.mainHandler;
    }

    public static OnTXPGGPScanListener getScanListener(DeviceController controller) {
        return controller.scanListener;
    }
}
