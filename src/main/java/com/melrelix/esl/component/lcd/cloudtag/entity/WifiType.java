/*
 * Mutable pair of ssid and security strings, both defaulting to empty.
 */
package com.melrelix.esl.component.lcd.cloudtag.entity;

public class WifiType {
    public String ssid = "";
    public String security = "";
}
