/*
 * Decodes a device-information packet into firmware version, battery level, MAC address, screen
 * identifier and a two-byte signature, and also fills the frame version and signature fields
 * inherited from MinewFrame. dealWithData reads fixed byte offsets, so a null packet or one
 * shorter than 31 bytes returns early and leaves every field unchanged. The second constructor
 * sets the fields directly without parsing.
 */
package com.valnora.esl.valtatia_v3.frames;

import com.valnora.esl.valtatia_v3.enums.FrameType;
import com.valnora.esl.valtatia_v3.enums.FrameVersion;
import com.valnora.esl.valtatia_v3.utils.ByteUtils;

public class DeviceInfoFrame extends MinewFrame{
    /**
     * 固件版本
     */
    private String firmwareVersion;
    /**
     * 电池电量
     */
    private int batteryLevel;
    /**
     * MAC地址
     */
    private String macAddress;
    /**
     * 屏幕标识
     */
    private int screenIdentifier;
    /**
     * 是否有product Id
     */
    private boolean hasProductId;

    public DeviceInfoFrame(){
        super(FrameType.DEVICE_INFO_FRAME);
    }

    @Override
    public void dealWithData(byte[] value) {
        // 31 bytes covers the last field read, which is the signature at offsets 29 and 30.
        if (value == null || value.length < 31) {
            return;
        }

        //frameversion
        byte b8 = value[8];
        // If no FrameVersion matches byte 8, the previous frameVersion is kept; if several match,
        // the last one in declaration order wins.
        for (FrameVersion frameVersion : FrameVersion.values()) {
            if (frameVersion.getFrameVersionValue() == b8) {
                this.frameVersion = frameVersion;
            }
        }

        //mac地址
        byte[] bytes1 = new byte[6];
        System.arraycopy(value, 9, bytes1, 0, bytes1.length);
        // The six MAC bytes arrive in reverse order, so the last wire byte becomes the first hex
        // pair of the colon-separated string.
        ByteUtils.reverseBytes(bytes1);
        this.macAddress = ByteUtils.bytesToHexWithSeparator(bytes1, ":");

        //电池电量
        byte b15 = value[15];
        // The byte is signed, so raw values above 0x7F come out negative, giving a range of -128
        // to 127.
        this.batteryLevel = b15;

        //固件版本
        StringBuilder sb = new StringBuilder();
        sb.append(ByteUtils.byteToBinaryString(value[16]));
        sb.append(ByteUtils.byteToBinaryString(value[17]));
        String substring = sb.toString();
        // The 16 binary digits from bytes 16 and 17 split into fields of 3, 6 and 7 bits: the bit
        // string 0010000100000101 gives 1, 2 and 5, so "1.2.5".
        this.firmwareVersion =
                Integer.parseInt(substring.substring(0, 3), 2) + "."
                        + Integer.parseInt(substring.substring(3, 9), 2) + "."
                        + Integer.parseInt(substring.substring(9, 16), 2)
        ;

        //屏幕标识
        byte[] bytes2 = new byte[8];
        System.arraycopy(value, 18, bytes2, 0, bytes2.length);
        // Of the 64 binary digits from bytes 18 to 25, digits 36 to 47 form a 12-bit identifier in
        // the range 0 to 4095.
        int parseInt = Integer.parseInt(ByteUtils.bytesToBinaryString(bytes2).substring(36, 48), 2);
        this.screenIdentifier = parseInt;

        //digitalSignature
        byte[] bytes_0 = new byte[2];
        System.arraycopy(value, 29, bytes_0, 0, bytes_0.length);
        this.digitalSignature = ByteUtils.bytesToHex(bytes_0);
    }

    @Override
    public boolean isSameFrame(MinewFrame other){
        // Always false, so any comparison with another frame reports a difference.
        return false;
    }
    public int getBatteryLevel() {
        return batteryLevel;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public int getScreenIdentifier() {
        return screenIdentifier;
    }

    public boolean hasProductId() {
        return hasProductId;
    }

    public void setHasProductId(boolean hasProductId) {
        this.hasProductId = hasProductId;
    }

    public DeviceInfoFrame(FrameType type, String firmwareVersion, int batteryLevel, String macAddress,
                           int screenIdentifier, boolean hasProductId) {
        super(type);
        this.firmwareVersion = firmwareVersion;
        this.batteryLevel = batteryLevel;
        this.macAddress = macAddress;
        this.screenIdentifier = screenIdentifier;
        this.hasProductId = hasProductId;
    }
}
