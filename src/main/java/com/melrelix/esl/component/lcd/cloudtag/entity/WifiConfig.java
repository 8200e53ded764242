/*
 * Mutable Wi-Fi credential holder; every string defaults to empty except eap, preset to PEAP.
 */
package com.melrelix.esl.component.lcd.cloudtag.entity;

public class WifiConfig {
    public String ssid = "";
    public String identity = "";
    public String password = "";
    public String eap = "PEAP";
    public String phase2 = "";
    public String anon_identity = "";
}
