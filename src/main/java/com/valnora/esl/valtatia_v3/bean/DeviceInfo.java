/*
 * Mutable holder for what a tag's device info frame reports: firmware version, product id, screen
 * id and screen layout type. TagModule fills it while parsing. productId stays null unless the
 * frame carries one, and doubleScreenType stays 0 when the frame version is unknown.
 */
package com.valnora.esl.valtatia_v3.bean;

/**
 * 标签设备信息
 */
public class DeviceInfo {
    private String firmwareVersion;
    private String productId;
    private int screenId;
    /**
     * 0 单屏，1 T型双屏，2 V型双屏
     */
    private int doubleScreenType;

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getScreenId() {
        return screenId;
    }

    public void setScreenId(int screenId) {
        this.screenId = screenId;
    }

    public int getDoubleScreenType() {
        return doubleScreenType;
    }

    public void setDoubleScreenType(int doubleScreenType) {
        this.doubleScreenType = doubleScreenType;
    }
}
