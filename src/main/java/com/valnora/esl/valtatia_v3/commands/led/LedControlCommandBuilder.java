/*
 * Validates LED blink settings and packs them with an option code into a LedControlCommandParams
 * for a tag command of type "Led". Both constructors run the same range checks and throw
 * IllegalArgumentException at the first value out of range. They differ only in where the option
 * code comes from: the caller, or the current Unix time in whole seconds. The code is kept in this
 * builder and also passed to the params, so getOptionCode and the params carry the same value.
 */
package com.valnora.esl.valtatia_v3.commands.led;

import com.valnora.esl.valtatia_v3.manager.TagCommand;

/**
 * LED灯控制命令构建器
 * 用于创建LED控制命令
 */
public class LedControlCommandBuilder implements TagCommand {

    private final LedControlCommandParams params;
    private final Long optionCode;

    /**
     * 构造函数（无选项码）
     * 
     * @param colorTable 色表参数，0~255
     * @param periodCount 周期数，1~65535
     * @param onTimeMs 灯亮时间，1~65535，ms
     * @param offTimeMs 灯灭时间，1~65535，ms
     * @param brightness 亮度，0~100%
     */
    public LedControlCommandBuilder( int colorTable, int periodCount, int onTimeMs, 
                                    int offTimeMs, int brightness) {
        // 参数检查
        if (colorTable < 0 || colorTable > 0xFF) {
            // 0xFF and 0xFFFF are the largest unsigned 8-bit and 16-bit values, so each accepted
            // value fits that width. colorTable may be 0, while the period count and the on and
            // off times must be at least 1.
            throw new IllegalArgumentException("colorTable must be 0~255");
        }
        if (periodCount < 1 || periodCount > 0xFFFF) {
            throw new IllegalArgumentException("periodCount must be 1~65535");
        }
        if (onTimeMs < 1 || onTimeMs > 0xFFFF) {
            throw new IllegalArgumentException("onTimeMs must be 1~65535");
        }
        if (offTimeMs < 1 || offTimeMs > 0xFFFF) {
            throw new IllegalArgumentException("offTimeMs must be 1~65535");
        }
        if (brightness < 0 || brightness > 100) {
            // Brightness is a percentage, so its upper bound is 100 rather than a byte limit. Both
            // 0 and 100 are accepted.
            throw new IllegalArgumentException("brightness must be 0~100");
        }

        // 使用时间戳作为optionCode
        this.optionCode = System.currentTimeMillis() / 1000;
        // The params get this.optionCode after it is assigned, so they hold exactly the truncated
        // seconds value: 12345678 ms becomes 12345.
        this.params = new LedControlCommandParams(colorTable, periodCount, onTimeMs, 
                                                offTimeMs, brightness, this.optionCode);
    }

    /**
     * 构造函数
     * 
     * @param colorTable 色表参数，0~255
     * @param periodCount 周期数，1~65535
     * @param onTimeMs 灯亮时间，1~65535，ms
     * @param offTimeMs 灯灭时间，1~65535，ms
     * @param brightness 亮度，0~100%
     * @param optionCode 选项代码
     */
    public LedControlCommandBuilder( int colorTable, int periodCount, int onTimeMs, 
                                    int offTimeMs, int brightness, long optionCode) {
        // 参数检查
        if (colorTable < 0 || colorTable > 0xFF) {
            throw new IllegalArgumentException("colorTable must be 0~255");
        }
        if (periodCount < 1 || periodCount > 0xFFFF) {
            throw new IllegalArgumentException("periodCount must be 1~65535");
        }
        if (onTimeMs < 1 || onTimeMs > 0xFFFF) {
            throw new IllegalArgumentException("onTimeMs must be 1~65535");
        }
        if (offTimeMs < 1 || offTimeMs > 0xFFFF) {
            throw new IllegalArgumentException("offTimeMs must be 1~65535");
        }
        if (brightness < 0 || brightness > 100) {
            throw new IllegalArgumentException("brightness must be 0~100");
        }

        this.optionCode = optionCode;
        this.params = new LedControlCommandParams(colorTable, periodCount, onTimeMs, 
                                                offTimeMs, brightness, optionCode);
    }

    @Override
    public Long getOptionCode() {
        // Never null, because both constructors assign it.
        return optionCode;
    }

    @Override
    public Object getParams() {
        return params;
    }

    @Override
    public String getType() {
        return "Led";
    }

    @Override
    public boolean needsOptionCode() {
        return true;
    }
}
