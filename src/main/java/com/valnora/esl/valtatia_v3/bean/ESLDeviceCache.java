/*
 * Immutable snapshot of a tag's device details: the fields of DeviceInfo plus the screen count
 * (sides). All values are set once in the constructor and are only read afterwards. Nothing is
 * checked, so null strings and any int values are kept as given.
 */
package com.valnora.esl.valtatia_v3.bean;

/**
 * 持久化的标签信息
 */
public class ESLDeviceCache {
    private final String produceId;
    private final int sides;
    private final String firmwareVersion;
    private final int screenId;
    private final int doubleScreenType;

    public ESLDeviceCache(String produceId, int sides, String firmwareVersion, int screenId, int doubleScreenType) {
        this.produceId = produceId;
        this.sides = sides;
        this.firmwareVersion = firmwareVersion;
        this.screenId = screenId;
        this.doubleScreenType = doubleScreenType;
    }

    public String getProduceId() {
        return produceId;
    }

    public int getSides() {
        return sides;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public int getScreenId() {
        return screenId;
    }

    public int getDoubleScreenType() {
        return doubleScreenType;
    }
}
