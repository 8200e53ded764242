/*
 * Validates an advertising level from 0 to 4 and wraps it with an option code in a
 * SetAdvIntervalCommandParams for a tag command of type "SetAdvInterval". The option code comes
 * from the caller or is the current Unix time in whole seconds. It is stored in both the builder
 * and the params.
 */
package com.valnora.esl.valtatia_v3.commands.setadv;

import com.valnora.esl.valtatia_v3.manager.TagCommand;

/**
 * 设置广播间隔命令构建器
 * 用于创建设置广播间隔命令
 */
public class SetAdvIntervalCommandBuilder implements TagCommand {

    private final SetAdvIntervalCommandParams params;
    private final Long optionCode;

    /**
     * 构造函数（无选项码）
     * 
     * @param advLevel 广播等级，0-4
     */
    public SetAdvIntervalCommandBuilder( int advLevel) {
        // 参数检查
        if (advLevel < 0 || advLevel > 4) {
            throw new IllegalArgumentException("advLevel must be 0~4");
        }

        // This field is assigned before the params are built because the params constructor
        // receives it. Truncation turns 12345678 ms into 12345.
        this.optionCode = System.currentTimeMillis() / 1000;
        this.params = new SetAdvIntervalCommandParams(advLevel, this.optionCode);
    }

    /**
     * 构造函数
     * 
     * @param advLevel 广播等级，0-4
     * @param optionCode 选项代码
     */
    public SetAdvIntervalCommandBuilder( int advLevel, long optionCode) {
        // 参数检查
        if (advLevel < 0 || advLevel > 4) {
            throw new IllegalArgumentException("advLevel must be 0~4");
        }

        this.optionCode = optionCode;
        this.params = new SetAdvIntervalCommandParams(advLevel, optionCode);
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
        return "SetAdvInterval";
    }

    @Override
    public boolean needsOptionCode() {
        return true;
    }
}
