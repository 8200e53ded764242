/*
 * Holds volume and brightness levels and renders them as a "Hardware" JSON member, either both
 * together through toString or one at a time through toVolume and toBrightness.
 */
package com.melrelix.esl.clientv3.entity;

/**
 * Hardware中对各种属性的设置
 */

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

    public String toBrightness(){
        return "\"Hardware\":{\"brightness\":"+brightness+"}";
    }

    @Override
    public String toString() {
        // With volume 5 and brightness 80 this yields "Hardware":{"volume":5, "brightness":80};
        // fields never set print as 0.
        return "\"Hardware\":{\"volume\":"+getVolume()+", \"brightness\":"+getBrightness()+"}";
    }

    public String toVolume(){
        return "\"Hardware\":{\"volume\":"+volume+"}";
    }
}
