/*
 * Decodes a tag-status packet of at least 29 bytes into temperature, displayed image id, uptime,
 * RSSI, option code, error code and mode, plus the inherited frame version and two-byte signature.
 * dealWithData reads fixed offsets 8 through 28. A null or shorter packet returns early and leaves
 * every field at its prior value. Multi-byte fields arrive little-endian and are reversed before
 * conversion. The second constructor sets the fields without parsing.
 */
package com.valnora.esl.valtatia_v3.frames;

import com.valnora.esl.valtatia_v3.enums.FrameType;
import com.valnora.esl.valtatia_v3.enums.FrameVersion;
import com.valnora.esl.valtatia_v3.utils.ByteUtils;

public class TagStatusFrame extends MinewFrame{
    /**
     * 墨水屏温度
     */
    private int temperature;
    /**
     * 墨水屏当前显示的图片的image id
     */
    private String imageID;
    /**
     * 墨水屏开机之后经历的时间
     */
    private long timeSinceBoot;
    /**
     * 信号强度，1byte有符号
     */
    private int rssi;
    /**
     * 设备状态（模式）
     */
    private int deviceStatus;
    /**
     * 选项码
     */
    private int optionCode;
    /**
     * 错误码
     */
    private int errorCode;

    public TagStatusFrame(){
        super(FrameType.TAG_STATUS_FRAME);
    }

    @Override
    public void dealWithData(byte[] value) {
        if (value == null || value.length < 29) {
            return;
        }

        //frameversion
        byte b8 = value[8];
        // Without a matching version value, frameVersion keeps its previous value.
        for (FrameVersion frameVersion : FrameVersion.values()) {
            if (frameVersion.getFrameVersionValue() == b8) {
                this.frameVersion = frameVersion;
            }
        }

        //温度
        int temperature = value[9];
        this.temperature= temperature;

        //imageId
        byte[] bytes1 = new byte[4];
        System.arraycopy(value, 10, bytes1, 0, bytes1.length);
        // The bytes are reversed so the most significant byte prints first in the hex id.
        ByteUtils.reverseBytes(bytes1);
        this.imageID = ByteUtils.bytesToHex(bytes1);

        //timeSinceBoot
        byte[] bytes2 = new byte[4];
        System.arraycopy(value, 14, bytes2, 0, bytes2.length);
        ByteUtils.reverseBytes(bytes2);
        String timeString="";
        // toHexString sign-extends each byte, so only its last two hex digits are kept and a
        // single digit gets a leading zero: byte 0x80 gives "ffffff80" and keeps "80", while byte
        // 0x05 gives "5" and becomes "05".
        for (int i = 0; i < bytes2.length; i++) {
            String s = Integer.toHexString(bytes2[i]);
            if (s.length() < 2) {
                s = "0" + s;
            }
            String substring = s.substring(s.length() - 2);
            timeString+=substring;
        }
        // Parsing the eight hex digits as a long keeps the full unsigned 32-bit range, 0 to
        // 4294967295, with no negative results.
        long time = Long.parseLong(timeString,16);
        this.timeSinceBoot = time;

        //rssi
        this.rssi = value[18];

        //optionCode
        byte[] bytes3 = new byte[4];
        System.arraycopy(value, 19, bytes3, 0, bytes3.length);
        ByteUtils.reverseBytes(bytes3);
        // The value is parsed as a long and then cast, so the 32-bit pattern is kept and values
        // from 0x80000000 up become negative ints.
        this.optionCode = (int) Long.parseLong(ByteUtils.bytesToHex(bytes3),16);

        //errorCode
        this.errorCode = value[23];

        //模式
        this.deviceStatus = value[24];

        //digitalSignature
        byte[] bytes_0 = new byte[2];
        // The signature sits at offsets 27 and 28, the last two bytes the length check requires,
        // and is copied without reversing.
        System.arraycopy(value, 27, bytes_0, 0, bytes_0.length);
        this.digitalSignature = ByteUtils.bytesToHex(bytes_0);
    }
    @Override
    public boolean isSameFrame(MinewFrame other){
        // Always false, so any comparison reports a different frame.
        return false;
    }

    public int getDeviceStatus() {
        return deviceStatus;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getImageID() {
        return imageID;
    }

    public int getOptionCode() {
        return optionCode;
    }

    public int getRssi() {
        return rssi;
    }

    public int getTemperature() {
        return temperature;
    }
    public long getTimeSinceBoot() {
        return timeSinceBoot;
    }

    @Override
    public String toString() {
        // Prints only this class's own fields, one per line, and leaves out the inherited frame
        // type, version and signature.
        return "TagStatusFrame{" +
                "\ntemperature=" + temperature +
                "\nimageID='" + imageID + '\'' +
                "\ntimeSinceBoot=" + timeSinceBoot +
                "\nrssi=" + rssi +
                "\ndeviceStatus=" + deviceStatus +
                "\noptionCode=" + optionCode +
                "\nerrorCode=" + errorCode +
                '}';
    }

    public TagStatusFrame(FrameType type, int temperature, String imageID, long timeSinceBoot, int rssi,
                          int deviceStatus, int optionCode, int errorCode) {
        super(type);
        this.temperature = temperature;
        this.imageID = imageID;
        this.timeSinceBoot = timeSinceBoot;
        this.rssi = rssi;
        this.deviceStatus = deviceStatus;
        this.optionCode = optionCode;
        this.errorCode = errorCode;
    }
}
