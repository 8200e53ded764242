/*
 * Checks QR code display settings and content, then stores them in a QRCodeCommandParams for a tag
 * command of type "QRCode". The three numeric settings must each lie in 0 to 255, and the content
 * must be a non-empty string. A failing check throws IllegalArgumentException before anything is
 * stored. The option code comes from the caller or is the current Unix time in seconds. Only this
 * builder holds it, because it is not passed to the params, so anything that needs it must call
 * getOptionCode.
 */
package com.valnora.esl.valtatia_v3.commands.qrcode;

import com.valnora.esl.valtatia_v3.manager.TagCommand;

/**
 * 二维码命令构建器
 * 用于创建二维码控制命令
 */
public class QRCodeCommandBuilder implements TagCommand {

    private final QRCodeCommandParams params;
    private final Long optionCode;

    /**
     * 构造函数（无选项码）
     * 
     * @param qrcodeType 二维码类型，0~255
     * @param intervalType 显示区间计时类型，0~255
     * @param intervalLength 显示区间长度，0~255
     * @param qrcodeContent 二维码内容
     */
    public QRCodeCommandBuilder( int qrcodeType, int intervalType, int intervalLength, String qrcodeContent) {
        // 参数检查
        if (qrcodeType < 0 || qrcodeType > 0xFF) {
            throw new IllegalArgumentException("qrcodeType must be 0~255");
        }
        if (intervalType < 0 || intervalType > 0xFF) {
            throw new IllegalArgumentException("intervalType must be 0~255");
        }
        if (intervalLength < 0 || intervalLength > 0xFF) {
            throw new IllegalArgumentException("intervalLength must be 0~255");
        }
        // isEmpty rejects only a zero-length string, so content made of spaces passes.
        if (qrcodeContent == null || qrcodeContent.isEmpty()) {
            throw new IllegalArgumentException("qrcodeContent cannot be null or empty");
        }

        // Dividing milliseconds by 1000 truncates: 12345678 ms yields 12345, and two builders made
        // in the same second share a code.
        this.optionCode = System.currentTimeMillis() / 1000;
        this.params = new QRCodeCommandParams(qrcodeType, intervalType, intervalLength, qrcodeContent);
    }

    /**
     * 构造函数
     * 
     * @param qrcodeType 二维码类型，0~255
     * @param intervalType 显示区间计时类型，0~255
     * @param intervalLength 显示区间长度，0~255
     * @param qrcodeContent 二维码内容
     * @param optionCode 选项代码
     */
    public QRCodeCommandBuilder( int qrcodeType, int intervalType, int intervalLength, 
                               String qrcodeContent, long optionCode) {
        // 参数检查
        if (qrcodeType < 0 || qrcodeType > 0xFF) {
            throw new IllegalArgumentException("qrcodeType must be 0~255");
        }
        if (intervalType < 0 || intervalType > 0xFF) {
            throw new IllegalArgumentException("intervalType must be 0~255");
        }
        if (intervalLength < 0 || intervalLength > 0xFF) {
            throw new IllegalArgumentException("intervalLength must be 0~255");
        }
        if (qrcodeContent == null || qrcodeContent.isEmpty()) {
            throw new IllegalArgumentException("qrcodeContent cannot be null or empty");
        }

        this.optionCode = optionCode;
        // The optionCode argument is stored above but is not among the arguments passed here.
        this.params = new QRCodeCommandParams(qrcodeType, intervalType, intervalLength, qrcodeContent);
    }

    @Override
    public Long getOptionCode() {
        return optionCode;
    }

    @Override
    public Object getParams() {
        return params;
    }

    @Override
    public String getType() {
        return "QRCode";
    }

    @Override
    public boolean needsOptionCode() {
        return true;
    }
}
