/*
 * Holds one scanned tag, keyed by its MAC address, along with its signal strength, its raw
 * advertisement and the frames decoded from it. Each deal method parses a byte array with a new
 * frame object and stores it under its frame type. This replaces any earlier frame of that type,
 * so the map only ever holds the latest one. Device info parsing also derives the screen count and
 * a fresh DeviceInfo record.
 */
package com.valnora.esl.valtatia_v3.bean;

import com.valnora.esl.valtatia_v3.enums.FrameType;
import com.valnora.esl.valtatia_v3.enums.FrameVersion;
import com.valnora.esl.valtatia_v3.frames.DeviceInfoFrame;
import com.valnora.esl.valtatia_v3.frames.MinewFrame;
import com.valnora.esl.valtatia_v3.frames.TagStatusFrame;
import com.valnora.esl.valtatia_v3.frames.TagStatusV2Frame;
import com.valnora.esl.valtatia_v3.utils.ByteUtils;

import java.util.EnumMap;
import java.util.Map;

/**
 * 扫描到的标签：MAC、信号、广播原始数据与解析出的各类帧
 */
public class TagModule {
    private final String macAddress;
    private String name;
    private int rssi;
    private byte[] scanRecord;
    private long timestamp;
    /**
     * Screen count. It stays 1 until a device info frame with a known frame version overwrites it,
     * or until setSides is called.
     */
    private int sides = 1;
    private DeviceInfo deviceInfo;
    /**
     * Latest frame for each frame type; a lookup returns null for a type that has not been
     * received yet.
     */
    private final Map<FrameType, MinewFrame> frames = new EnumMap<>(FrameType.class);

    public TagModule(String macAddress) {
        this.macAddress = macAddress;
    }

    /**
     * Device info frames are 31 bytes. Bits 20..35 of bytes 18-25 carry the product id when the
     * top two bits are 01.
     */
    public void dealDeviceInfo(byte[] data) {
        // The copy below reads bytes 18 to 25, and anything shorter than 31 bytes is dropped with
        // no change to this tag.
        if (data.length < 31) {
            return;
        }
        DeviceInfoFrame frame = new DeviceInfoFrame();
        frame.dealWithData(data);
        frames.put(FrameType.DEVICE_INFO_FRAME, frame);
        DeviceInfo info = new DeviceInfo();
        info.setFirmwareVersion(frame.getFirmwareVersion());
        info.setScreenId(frame.getScreenIdentifier());
        byte[] bits = new byte[8];
        System.arraycopy(data, 18, bits, 0, 8);
        String bitString = ByteUtils.bytesToBinaryString(bits);
        // The check uses the binary string of those bytes. For example, bits 0000000100100011 at
        // positions 20..35 parse to 0x123, which prints as "0123".
        if (bitString.startsWith("01")) {
            frame.setHasProductId(true);
            info.setProductId(String.format("%04X", Integer.parseInt(bitString.substring(20, 36), 2)));
        }
        FrameVersion version = frame.getFrameVersion();
        // An unknown version leaves sides as it was and doubleScreenType at 0. For example,
        // VERSION_V gives 2 sides and type 2.
        if (version != null) {
            sides = version.getSides();
            info.setDoubleScreenType(version.getDoubleScreenType());
        }
        // Set last, so any earlier DeviceInfo is replaced as a whole.
        deviceInfo = info;
    }

    public void dealTagStatus(byte[] data) {
        TagStatusFrame frame = new TagStatusFrame();
        frame.dealWithData(data);
        frames.put(FrameType.TAG_STATUS_FRAME, frame);
    }

    public void dealTagStatus2(byte[] data) {
        TagStatusV2Frame frame = new TagStatusV2Frame();
        frame.dealWithData(data);
        frames.put(FrameType.TAG_STATUS_V2_FRAME, frame);
    }

    public MinewFrame getMinewFrame(FrameType frameType) {
        return frames.get(frameType);
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setScanRecord(byte[] scanRecord) {
        this.scanRecord = scanRecord;
    }

    public void updateTimestamp() {
        timestamp = System.currentTimeMillis();
    }

    public int getSides() {
        return sides;
    }

    public void setSides(int sides) {
        this.sides = sides;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
}
