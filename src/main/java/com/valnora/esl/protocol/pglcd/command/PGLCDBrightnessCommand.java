/*
 * Sets screen brightness, checking the range at construction and encoding through
 * LCDSettingUtils.SetBrightness, while reply handling comes from BasePGLCDCommand.
 */
package com.valnora.esl.protocol.pglcd.command;

import com.valnora.esl.protocol.pglcd.utils.LCDSettingUtils;

/**
 * PGLCD 亮度设置命令
 *
 * <p>设置 PGLCD 屏幕亮度</p>
 * <p>继承自 {@link BasePGLCDCommand}，利用通用实现</p>
 *
 */
public class PGLCDBrightnessCommand extends BasePGLCDCommand {

    private final int brightness;

    /**
     * 构造函数
     *
     * @param brightness 亮度值 (0 ~ 100)
     * @throws IllegalArgumentException 如果亮度值无效
     */
    public PGLCDBrightnessCommand(int brightness) {
        // The no-argument base constructor leaves logging off.
        super();
        // Both ends are inclusive, so 0 and 100 pass while -1 or 101 throw before the field is
        // assigned, and no instance ever holds an out-of-range value.
        if (brightness < 0 || brightness > 100) {
            throw new IllegalArgumentException(
                "Brightness must be between 0 and 100, got: " + brightness);
        }
        this.brightness = brightness;
    }

    @Override
    public byte[] encodeCommand() throws Exception {
        return LCDSettingUtils.SetBrightness(brightness);
    }

    @Override
    public String getCommandType() {
        return "PGLCD-Brightness";
    }

    @Override
    public String getErrorPrefix() {
        return "PGLCD Brightness error";
    }

    /**
     * 获取亮度值
     *
     * @return 亮度值 (0 ~ 100)
     */
    public int getBrightness() {
        return brightness;
    }
}
