/*
 * Decodes a second tag-status packet layout of at least 31 bytes into an advertising timeout
 * indicator, displayed image id, uptime and error code, plus the inherited frame version and
 * two-byte signature. dealWithData reads fixed offsets and returns without changes on a null or
 * shorter packet. The setters and the second constructor let callers fill the same fields without
 * parsing, and toString also prints the inherited fields.
 */
package com.valnora.esl.valtatia_v3.frames;

import com.valnora.esl.valtatia_v3.enums.FrameType;
import com.valnora.esl.valtatia_v3.enums.FrameVersion;
import com.valnora.esl.valtatia_v3.utils.ByteUtils;

public class TagStatusV2Frame extends MinewFrame{
    /**
     * 广播超时指示
     */
    private int advertisingTimeoutIndicator;
    /**
     * 墨水屏当前显示的图片的image id
     */
    private String imageID;
    /**
     * 墨水屏开机之后经历的时间
     */
    private long timeSinceBoot;
    /**
     * 错误码
     */
    private int errorCode;


    public TagStatusV2Frame(){
        super(FrameType.TAG_STATUS_V2_FRAME);
    }

    @Override
    public void dealWithData(byte[] value) {
        if (value == null || value.length < 31) {
            return;
        }

        //frameversion
        byte b8 = value[8];
        // If byte 8 matches no FrameVersion, frameVersion stays as it was.
        for (FrameVersion frameVersion : FrameVersion.values()) {
            if (frameVersion.getFrameVersionValue() == b8) {
                this.frameVersion = frameVersion;
            }
        }

        // Takes the second and third binary digits of byte 9 as a 2-bit value from 0 to 3: the
        // string 01100000 gives "11", so 3.
        String substring =ByteUtils.byteToBinaryString(value[9]).substring(1, 3);
        this.advertisingTimeoutIndicator =Integer.parseInt(substring,2);

        //imageId
        byte[] bytes1 = new byte[4];
        System.arraycopy(value, 10, bytes1, 0, bytes1.length);
        ByteUtils.reverseBytes(bytes1);
        // Image id bytes 10 to 13 are reversed, so the last wire byte prints first.
        this.imageID = ByteUtils.bytesToHex(bytes1);

        //timeSinceBoot
        byte[] bytes2 = new byte[4];
        System.arraycopy(value, 14, bytes2, 0, bytes2.length);
        ByteUtils.reverseBytes(bytes2);
        String timeString="";
        // toHexString sign-extends negative bytes, so each byte keeps only its last two hex
        // digits, padded to two: 0xFE gives "fffffffe" and keeps "fe".
        for (int i = 0; i < bytes2.length; i++) {
            String s = Integer.toHexString(bytes2[i]);
            if (s.length() < 2) {
                s = "0" + s;
            }
            String substring1 = s.substring(s.length() - 2);
            timeString+=substring1;
        }
        // Parsed as a long, the uptime keeps the unsigned 32-bit range and never comes out
        // negative.
        long time = Long.parseLong(timeString,16);
        this.timeSinceBoot = time;
        //errorCode
        this.errorCode = value[20];

        //digitalSignature
        byte[] bytes_0 = new byte[2];
        // The signature is read from offsets 29 and 30 in wire order, without reversing.
        System.arraycopy(value, 29, bytes_0, 0, bytes_0.length);
        this.digitalSignature = ByteUtils.bytesToHex(bytes_0);
    }

    @Override
    public boolean isSameFrame(MinewFrame other){
        // Always false, so this frame never matches another.
        return false;
    }

    public int getAdvertisingTimeoutIndicator() {
        return advertisingTimeoutIndicator;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getImageID() {
        return imageID;
    }

    public long getTimeSinceBoot() {
        return timeSinceBoot;
    }
    public void setAdvertisingTimeoutIndicator(int advertisingTimeoutIndicator) {
        this.advertisingTimeoutIndicator = advertisingTimeoutIndicator;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setImageID(String imageID) {
        this.imageID = imageID;
    }

    public void setTimeSinceBoot(long timeSinceBoot) {
        this.timeSinceBoot = timeSinceBoot;
    }

    @Override
    public String toString() {
        // Unlike TagStatusFrame, this also prints the inherited frame type, random number, version
        // and signature.
        return "TagStatusV2Frame{" +
                "advertisingTimeoutIndicator=" + advertisingTimeoutIndicator +
                ", imageID='" + imageID + '\'' +
                ", timeSinceBoot=" + timeSinceBoot +
                ", errorCode=" + errorCode +
                ", frameType=" + frameType +
                ", randomNumber='" + randomNumber + '\'' +
                ", frameVersion=" + frameVersion +
                ", digitalSignature='" + digitalSignature + '\'' +
                '}';
    }

    public TagStatusV2Frame(FrameType type, int advertisingTimeoutIndicator, String imageID, long timeSinceBoot,
                            int errorCode) {
        super(type);
        this.advertisingTimeoutIndicator = advertisingTimeoutIndicator;
        this.imageID = imageID;
        this.timeSinceBoot = timeSinceBoot;
        this.errorCode = errorCode;
    }
}
