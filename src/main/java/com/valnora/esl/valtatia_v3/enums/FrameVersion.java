/*
 * Maps each device info frame version byte to a screen count and a double-screen type. TagModule
 * copies both onto the tag and its DeviceInfo.
 */
package com.valnora.esl.valtatia_v3.enums;

/**
 * 设备信息帧版本，取值为广播第8字节
 */
public enum FrameVersion {
    VERSION_SINGLE(0x00, 1, 0),
    VERSION_DOUBLE_SINGLE(0x09, 2, 1),
    VERSION_DOUBLE(0x0D, 2, 1),
    VERSION_V_SINGLE(0x0E, 2, 2),
    VERSION_V(0x0F, 2, 2),
    /**
     * For example, 0x11 gives five screens with double-screen type 0, the same type as a single
     * screen.
     */
    VERSION_FIVE(0x11, 5, 0);

    private final int frameVersionValue;
    private final int sides;
    private final int doubleScreenType;

    FrameVersion(int frameVersionValue, int sides, int doubleScreenType) {
        this.frameVersionValue = frameVersionValue;
        this.sides = sides;
        this.doubleScreenType = doubleScreenType;
    }

    public int getFrameVersionValue() {
        return frameVersionValue;
    }

    public int getSides() {
        return sides;
    }

    public int getDoubleScreenType() {
        return doubleScreenType;
    }
}
