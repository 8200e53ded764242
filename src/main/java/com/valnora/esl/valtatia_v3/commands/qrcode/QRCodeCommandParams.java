/*
 * Holds the settings of a QR code command: the code type, the interval type and length, and the
 * text to encode. All four are stored as given, and nothing here checks the content string for
 * null.
 */
package com.valnora.esl.valtatia_v3.commands.qrcode;

/**
 * 二维码命令参数
 */
public class QRCodeCommandParams {
    private final int qrcodeType;
    private final int intervalType;
    private final int intervalLength;
    private final String qrcodeContent;

    public QRCodeCommandParams(int qrcodeType, int intervalType, int intervalLength, String qrcodeContent) {
        this.qrcodeType = qrcodeType;
        this.intervalType = intervalType;
        this.intervalLength = intervalLength;
        this.qrcodeContent = qrcodeContent;
    }

    public int getQrcodeType() {
        return qrcodeType;
    }

    public int getIntervalType() {
        return intervalType;
    }

    public int getIntervalLength() {
        return intervalLength;
    }

    public String getQrcodeContent() {
        return qrcodeContent;
    }
}
