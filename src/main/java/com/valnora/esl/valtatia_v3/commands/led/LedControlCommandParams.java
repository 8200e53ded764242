/*
 * Holds the settings of an LED blink command: color table, number of periods, on and off times,
 * and brightness. Values are stored exactly as given, with no range checks, and are read back only
 * through the five getters.
 */
package com.valnora.esl.valtatia_v3.commands.led;

/**
 * LED 闪烁命令参数
 */
public class LedControlCommandParams {
    private final int colorTable;
    private final int periodCount;
    private final int onTimeMs;
    private final int offTimeMs;
    private final int brightness;

    public LedControlCommandParams(int colorTable, int periodCount, int onTimeMs, int offTimeMs, int brightness, long optionCode) {
        this.colorTable = colorTable;
        this.periodCount = periodCount;
        this.onTimeMs = onTimeMs;
        this.offTimeMs = offTimeMs;
        this.brightness = brightness;
    }

    public int getColorTable() {
        return colorTable;
    }

    public int getPeriodCount() {
        return periodCount;
    }

    public int getOnTimeMs() {
        return onTimeMs;
    }

    public int getOffTimeMs() {
        return offTimeMs;
    }

    public int getBrightness() {
        return brightness;
    }
}
