/*
 * Holds volume and brightness as ints that default to 0, and renders a "Hardware" JSON member with
 * both values or with just one.
 */
package com.valnora.esl.protocol.pglcd.bean;

public class HardwarePerson {

    private int volume;

    private int brightness;

    public int getBrightness() {
        return brightness;
    }

    public int getVolume() {
        return volume;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    /**
     * Emits brightness only, so volume, even at its default 0, is left out of the message.
     */
    public String toBrightness() {
        return "\"Hardware\":{\"brightness\":" + brightness + "}";
    }

    @Override
    public String toString() {
        return "\"Hardware\":{\"volume\":" + getVolume() + ", \"brightness\":" + getBrightness() + "}";
    }

    /**
     * The volume-only counterpart of toBrightness.
     */
    public String toVolume() {
        return "\"Hardware\":{\"volume\":" + volume + "}";
    }
}
