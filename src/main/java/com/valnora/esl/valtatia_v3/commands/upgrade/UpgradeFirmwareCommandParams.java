/*
 * Holds the firmware image for an upgrade command. The link flag and target are fixed constants,
 * so only the data differs between instances, and the byte array is stored as passed.
 */
package com.valnora.esl.valtatia_v3.commands.upgrade;

/**
 * 固件升级命令参数：非链路升级，升级目标 0
 */
public class UpgradeFirmwareCommandParams {
    private final byte[] upgradeData;
    private final boolean linkUpgrade = false;
    private final int dfuTarget = 0;

    public UpgradeFirmwareCommandParams(byte[] upgradeData) {
        this.upgradeData = upgradeData;
    }

    public byte[] getUpgradeData() {
        return upgradeData;
    }

    public boolean isLinkUpgrade() {
        return linkUpgrade;
    }

    public int getDfuTarget() {
        return dfuTarget;
    }
}
