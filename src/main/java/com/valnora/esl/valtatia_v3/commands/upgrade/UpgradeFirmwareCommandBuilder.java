/*
 * Accepts a firmware image as a byte array and wraps it in an UpgradeFirmwareCommandParams for a
 * tag command of type "FirmwareUpgrade". Null and zero-length arrays are rejected with
 * IllegalArgumentException, and no other check is made on the data. The option code comes from the
 * caller or from the current time in whole seconds. Only this builder keeps it, and the params do
 * not.
 */
package com.valnora.esl.valtatia_v3.commands.upgrade;

import com.valnora.esl.valtatia_v3.manager.TagCommand;

/**
 * 固件升级命令构建器
 * 用于创建固件升级命令
 */
public class UpgradeFirmwareCommandBuilder implements TagCommand {

    private final UpgradeFirmwareCommandParams params;
    private final Long optionCode;

    /**
     * 构造函数（无选项码）
     * 
     * @param upgradeData 升级数据
     */
    public UpgradeFirmwareCommandBuilder( byte[] upgradeData) {
        // 参数检查
        if (upgradeData == null || upgradeData.length == 0) {
            // Checking null first lets the length test run only on a real array, so both cases end
            // in the same exception.
            throw new IllegalArgumentException("upgradeData cannot be null or empty");
        }

        // 使用时间戳作为optionCode
        this.optionCode = System.currentTimeMillis() / 1000;
        this.params = new UpgradeFirmwareCommandParams(upgradeData);
    }

    /**
     * 构造函数
     * 
     * @param upgradeData 升级数据
     * @param optionCode 选项代码
     */
    public UpgradeFirmwareCommandBuilder( byte[] upgradeData, long optionCode) {
        // 参数检查
        if (upgradeData == null || upgradeData.length == 0) {
            throw new IllegalArgumentException("upgradeData cannot be null or empty");
        }

        // Stored only here; the params below receive just the data.
        this.optionCode = optionCode;
        this.params = new UpgradeFirmwareCommandParams(upgradeData);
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
        return "FirmwareUpgrade";
    }

    @Override
    public boolean needsOptionCode() {
        return true;
    }
}
