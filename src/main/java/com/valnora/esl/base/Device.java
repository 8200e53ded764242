/*
 * Holds one BLE device's scan data (name, two MAC fields, RSSI, protocol type, a metadata map and
 * a timestamp) and forwards connection and JSON-action calls to a lazily built DeviceController.
 * parseNanolinkDeviceInfo and parseV3DeviceInfo read advertisement bytes into deviceMac and the
 * metadata keys productId, batteryLevel and firmwareVersion. connect, executeJson,
 * cancelCurrentTask, isConnected, the two getSupported methods and toString create the controller
 * if none exists. disconnect, getConnectionManager and release do not create one. Equality and
 * hashing depend only on bluetoothMac.
 */
package com.valnora.esl.base;

import android.text.TextUtils;
import android.util.Log;

import com.valnora.esl.base.interfaces.JsonCallback;
import com.valnora.esl.base.interfaces.OnConnectionStateListener;

import java.util.HashMap;
import java.util.Map;

import minew.packet.MinewPacket;
import minew.packet.PacketParser;
import utils.ByteUtils;
import debug.DebugConfig;

/**
 * Device类封装了BLE设备的基本信息和操作
 */
public class Device {

    public String deviceName;
    public String bluetoothMac;
    public String deviceMac;
    public int rssi;
    public ProtocolType protocolType;

    /**
     * Both constructors start this as an empty HashMap; if setMetadata replaces it with null,
     * putMetadata and getMetadata(key) throw NullPointerException.
     */
    public Map<String, Object> metadata;
    /**
     * Set to the creation time by both constructors and refreshed only by updateTimestamp or
     * setTimestamp.
     */
    public long timestamp;
    /**
     * Transient, so Java serialization skips it; after release it is null until the next call that
     * goes through getDeviceController.
     */
    public transient DeviceController deviceController;

    public Device() {
        this.metadata = new HashMap<>();
        this.timestamp = System.currentTimeMillis();
        this.protocolType = ProtocolType.UNKNOWN;
    }

    /**
     * Unlike the no-arg constructor, protocolType is stored as given, so a null here makes
     * getProtocolName throw, while toString prints "null".
     */
    public Device(String deviceName, String deviceMac, int rssi, ProtocolType protocolType) {
        this.deviceName = deviceName;
        this.deviceMac = deviceMac;
        this.rssi = rssi;
        this.protocolType = protocolType;
        this.metadata = new HashMap<>();
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * Builds the controller on first use and reuses it afterwards; there is no synchronization, so
     * concurrent first calls could each build one.
     */
    public final DeviceController getDeviceController() {
        if (deviceController == null) {
            deviceController = new DeviceController(this);
        }
        return deviceController;
    }

    public void connect(String customData, OnConnectionStateListener listener) {
        getDeviceController().connect(customData, listener);
    }

    public void executeJson(String jsonAction, JsonCallback callback) {
        getDeviceController().executeJson(jsonAction, callback);
    }

    public void cancelCurrentTask() {
        getDeviceController().cancelCurrentTask();
    }

    /**
     * Does nothing when no controller has been created yet, rather than creating one just to
     * disconnect it.
     */
    public void disconnect() {

        if (deviceController != null) {
            deviceController.disconnect();
        }
    }

    /**
     * Creates a controller if none exists, so even toString has this side effect.
     */
    public boolean isConnected() {
        return getDeviceController().isConnected();
    }

    public String getSupportedProtocolActions() {
        return getDeviceController().getSupportedProtocolActions();
    }

    public String getSupportedBusinessActions() {
        return getDeviceController().getSupportedBusinessActions();
    }

    /**
     * Returns null until some other call has created the controller.
     */
    public IConnectionManager getConnectionManager() {
        if (deviceController != null) {
            return deviceController.getConnectionManager();
        }
        return null;
    }

    /**
     * Clearing the field after release means a later connect or executeJson gets a fresh
     * controller instead of the released one.
     */
    public void release() {
        if (deviceController != null) {
            deviceController.release();
            deviceController = null;
        }
    }

    /**
     * 解析Nanolink设备信息
     */
    public void parseNanolinkDeviceInfo(String protocol, byte[] data) {
        // Buffers shorter than 10 bytes leave every field unchanged.
        if (data == null || data.length < 10) {
            return;
        }

        try {
            PacketParser parser = new PacketParser();
            // Only non-empty packet fields overwrite; values already in metadata from earlier
            // scans stay when the packet lacks them.
            MinewPacket packet = PacketParser.parse(data);
            if (packet != null) {
                if (!TextUtils.isEmpty(packet.macAddress)) {
                    this.deviceMac = packet.macAddress;
                }

                if (!TextUtils.isEmpty(packet.productId)) {
                    putMetadata("productId", packet.productId);
                }

                if (packet.batteryPercent != null) {
                    putMetadata("batteryLevel", packet.batteryPercent);
                }

                if (!TextUtils.isEmpty(packet.firmwareVersion)) {
                    putMetadata("firmwareVersion", packet.firmwareVersion);
                }
            }
        } catch (Exception e) {
            // Failures are swallowed, and fields written before the exception stay set; logging
            // happens only when debug output is enabled.
            if (DebugConfig.enabled) {
                Log.e("Device", "解析设备信息失败", e);
            }
        }
    }

    /**
     * 解析V3设备信息
     * 从广播数据中直接提取设备MAC、产品ID、固件版本和电池电量
     *
     * @param data 广播数据字节数组
     */
    public void parseV3DeviceInfo(byte[] data) {
        // 数据总长度至少29
        if (data == null || data.length < 29) {
            // Requires 29 bytes because parseProductId reads up to index 25, even though this
            // method itself reads only up to index 17.
            return;
        }

        try {
            // ========== 1. 解析MAC地址（索引9-14）==========
            byte[] macBytes = new byte[6];
            // Bytes 9..14 are copied and then reversed, so advertised bytes 01 02 03 04 05 06 are
            // formatted in the order 06 05 04 03 02 01.
            System.arraycopy(data, 9, macBytes, 0, 6);

            // 反转字节顺序
            for (int i = 0; i < macBytes.length / 2; i++) {
                byte temp = macBytes[i];
                macBytes[i] = macBytes[macBytes.length - 1 - i];
                macBytes[macBytes.length - 1 - i] = temp;
            }

            // 转换为MAC字符串
            this.deviceMac = ByteUtils.formatMac(macBytes);

            // ========== 2. 解析电池电量（索引15，无符号字节）==========
            int batteryRaw = data[15] & 0xFF;

            // 电池电量有效范围：0-100
            if (batteryRaw >= 0 && batteryRaw <= 100) {
                // A reading of 0 or above 100 is not stored, so any batteryLevel from an earlier
                // parse is kept.
                if (batteryRaw > 0) {
                    putMetadata("batteryLevel", batteryRaw);
                }
            }

            // ========== 3. 解析固件版本（索引16-17）==========
            String firmwareBits = ByteUtils.toBitString(data[16]) + ByteUtils.toBitString(data[17]);
            int major = Integer.parseInt(firmwareBits.substring(0, 3), 2);
            int minor = Integer.parseInt(firmwareBits.substring(3, 9), 2);
            int revision = Integer.parseInt(firmwareBits.substring(9, 16), 2);
            String firmwareVersion = major + "." + minor + "." + revision;
            putMetadata("firmwareVersion", firmwareVersion);

            // ========== 4. 解析产品ID ==========
            String productId = parseProductId(data);
            // productId is added only when the vendor flag matches; otherwise any existing
            // productId entry is left as it was.
            if (!TextUtils.isEmpty(productId)) {
                putMetadata("productId", productId);
            }

        } catch (Exception e) {
            if (DebugConfig.enabled) {
                Log.e("Device", "解析设备信息失败", e);
            }
        }
    }

    /**
     * 解析产品ID（位运算解析，提取索引18-25字节中的产品ID位）
     *
     * @param data 广播数据
     * @return 产品ID的十六进制字符串，失败返回null
     */
    public static String parseProductId(byte[] data) {
        // 数据总长度至少29
        if (data == null || data.length < 29) {
            // Same 29-byte minimum as parseV3DeviceInfo; a shorter buffer yields null rather than
            // an exception.
            return null;
        }

        try {
            // 提取索引18-25的字节，按位解析
            byte[] bytes14_17 = new byte[8];
            // Copies bytes 18..25, which together give a 64-bit string to slice.
            System.arraycopy(data, 18, bytes14_17, 0, 8);

            // 转换为位字符串
            StringBuilder bitStringBuilder = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                byte b = bytes14_17[i];
                bitStringBuilder.append(ByteUtils.toBitString(b));
            }
            String bitString = bitStringBuilder.toString();

            // 位0-1为1时才包含产品ID
            int vendorFlag = Integer.parseInt(bitString.substring(0, 2), 2);
            // The first two bits must be 01 (value 1); 00, 10 or 11 means no product ID and
            // returns null.
            if (vendorFlag != 1) {
                return null;
            }

            // 位20-35：16位产品ID
            String productIdBits = bitString.substring(20, 36);
            int byteCount = productIdBits.length() / 8;
            byte[] productIdBytes = new byte[byteCount];
            for (int i = 0; i < byteCount; i++) {
                String byteBits = productIdBits.substring(i * 8, (i + 1) * 8);
                byte value;
                if (byteBits != null && (byteBits.length() == 4 || byteBits.length() == 8)) {
                    if (byteBits.length() == 8) {
                        // 首位为1时按有符号字节处理
                        value = (byte) (byteBits.charAt(0) == '0'
                                ? Integer.parseInt(byteBits, 2)
                                : Integer.parseInt(byteBits, 2) - 256);
                    } else {
                        value = (byte) Integer.parseInt(byteBits, 2);
                    }
                } else {
                    value = 0;
                }
                productIdBytes[i] = value;
            }
            if (byteCount == 0) {
                return "";
            }

            // 转换为大写十六进制字符串
            StringBuilder hexBuilder = new StringBuilder(byteCount);
            for (int i = 0; i < byteCount; i++) {
                // Masking restores the 0..255 value, and single digits are zero-padded, so 0x0A
                // becomes "0A" and the result is four uppercase hex characters such as "0AF0".
                String hex = Integer.toHexString(productIdBytes[i] & 0xFF);
                if (hex.length() < 2) {
                    hexBuilder.append(0);
                }
                hexBuilder.append(hex.toUpperCase());
            }
            return hexBuilder.toString();

        } catch (Exception e) {
            if (DebugConfig.enabled) {
                Log.e("Device", "解析产品ID失败", e);
            }
            // Any parse or index error yields null, the same result as an absent product ID.
            return null;
        }
    }


    // Getters and Setters

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getBluetoothMac() {
        return bluetoothMac;
    }

    public void setBluetoothMac(String bluetoothMac) {
        this.bluetoothMac = bluetoothMac;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public ProtocolType getProtocolType() {
        return protocolType;
    }

    public void setProtocolType(ProtocolType protocolType) {
        this.protocolType = protocolType;
    }

    /**
     * 获取协议类型名称
     */
    public String getProtocolName() {
        // Throws NullPointerException when protocolType is null, unlike toString, which guards
        // against that case.
        return protocolType.getProtocolTypeName();
    }

    public Map<String, Object> getMetadata() {
        return metadata;
    }

    public void setMetadata(Map<String, Object> metadata) {
        this.metadata = metadata;
    }

    public void putMetadata(String key, Object value) {
        // Writes to an existing key replace the earlier value.
        this.metadata.put(key, value);
    }

    public Object getMetadata(String key) {
        return metadata.get(key);
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void updateTimestamp() {
        this.timestamp = System.currentTimeMillis();
    }

    @Override
    public String toString() {
        // Calling isConnected here creates a DeviceController if none exists, and may recreate one
        // after release.
        return "Device{" +
                "deviceName='" + deviceName + '\'' +
                ", bluetoothMac='" + bluetoothMac + '\'' +
                ", deviceMac='" + deviceMac + '\'' +
                ", rssi=" + rssi +
                ", protocolName='" + (protocolType != null ? protocolType.getProtocolTypeName() : "null") + '\'' +
                ", deviceType=" + protocolType +
                ", connected=" + isConnected() +
                ", metadata=" + metadata +
                ", timestamp=" + timestamp +
                '}';
    }

    /**
     * 判断两个Device是否相等
     * <p>注意：基于bluetoothMac判断，而非deviceMac</p>
     *
     * @param o 要比较的对象
     * @return 如果bluetoothMac相等返回true，否则返回false
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass check makes a subclass instance never equal to a plain Device.
        if (o == null || getClass() != o.getClass()) return false;
        Device device = (Device) o;
        // Two distinct devices whose bluetoothMac is null are unequal, and deviceMac is ignored;
        // for example, two scans of the same radio with different deviceMac values are still
        // equal.
        return bluetoothMac != null && bluetoothMac.equals(device.bluetoothMac);
    }

    /**
     * 计算hashCode
     * <p>基于bluetoothMac计算</p>
     *
     * @return bluetoothMac的hashCode
     */
    @Override
    public int hashCode() {
        // A null MAC hashes to 0, which stays consistent with equals, since such objects are equal
        // only to themselves.
        return bluetoothMac != null ? bluetoothMac.hashCode() : 0;
    }
}
