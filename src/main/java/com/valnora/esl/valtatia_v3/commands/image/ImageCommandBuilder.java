package com.valnora.esl.valtatia_v3.commands.image;

import com.valnora.esl.valtatia_v3.manager.TagCommand;

/**
 * All data and the option code live in ImageCommandParams, so getOptionCode reads from it instead
 * of from a field of its own.
 */
public class ImageCommandBuilder implements TagCommand {
    private final ImageCommandParams params;

    /**
     * E-ink命令构造器
     *
     * @param rawData                墨水屏图片数据
     * @param useCurrentTimestamp    是否使用当前时间戳
     */
    public ImageCommandBuilder(byte[] rawData, boolean useCurrentTimestamp) {
        // No option code is passed here, so getOptionCode returns whatever ImageCommandParams
        // assigns.
        this.params = new ImageCommandParams(rawData, useCurrentTimestamp);
    }

    /**
     * E-ink命令构造器（自定义参数）
     *
     * @param rawData                墨水屏图片数据
     * @param useCurrentTimestamp    是否使用当前时间戳
     * @param optionCode              选项代码
     */
    public ImageCommandBuilder(byte[] rawData, boolean useCurrentTimestamp, long optionCode) {
        // The caller's option code is kept by the params along with the useCurrentTimestamp flag.
        this.params = new ImageCommandParams(rawData, useCurrentTimestamp, optionCode);
    }

    /**
     * E-ink命令构造器（旋转模式）
     *
     * @param image0Data     图片0数据（单页）
     * @param image1Data     图片1数据（旋转时使用，单页）
     * @param hasRotate      是否需要旋转
     * @param enableAnimation 是否启用动画
     * @param keepScreen     旋转后是否停留在该屏
     */
    public ImageCommandBuilder(byte[] image0Data, byte[] image1Data, boolean hasRotate, boolean enableAnimation, boolean keepScreen) {
        this.params = new ImageCommandParams(image0Data, image1Data, hasRotate, enableAnimation, keepScreen);
    }

    /**
     * E-ink命令构造器（旋转模式，自定义参数）
     *
     * @param image0Data     图片0数据（单页）
     * @param image1Data     图片1数据（旋转时使用，单页）
     * @param hasRotate      是否需要旋转
     * @param enableAnimation 是否启用动画
     * @param keepScreen     旋转后是否停留在该屏
     * @param optionCode      选项代码
     */
    public ImageCommandBuilder(byte[] image0Data, byte[] image1Data, boolean hasRotate, boolean enableAnimation, boolean keepScreen, long optionCode) {
        this.params = new ImageCommandParams(image0Data, image1Data, hasRotate, enableAnimation, keepScreen, optionCode);
    }

    @Override
    public Long getOptionCode() {
        return params.getOptionCode();
    }

    @Override
    public Object getParams() {
        return params;
    }

    @Override
    public String getType() {
        return "Image";
    }

    @Override
    public boolean needsOptionCode() {
        return true;
    }
}
