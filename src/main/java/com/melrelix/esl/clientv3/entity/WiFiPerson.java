/*
 * Holds Wi-Fi credentials and renders them as a nested "WIFI" JSON member. Both getters strip
 * carriage returns and line feeds, so ssid and passwd must both be set before toString is called.
 */
package com.melrelix.esl.clientv3.entity;

/**
 * WIFI中对各种属性的设置
 */

public class WiFiPerson {
    private String ssid;
    private String passwd;

    public String getPasswd() {
        return passwd.replace("\r", "").replace("\n", "");
    }

    public String getSsid() {
        return ssid.replace("\r", "").replace("\n", "");
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    @Override
    public String toString() {
        // In each value, backslashes are doubled first and quotes are escaped second, so an ssid
        // of my"net becomes "ssid":"my\"net".
        return "\"WIFI\":{\"ssid\":\""+getSsid().replace("\\", "\\\\").replace("\"", "\\\"")+"\",\"passwd\":\""+getPasswd().replace("\\", "\\\\").replace("\"", "\\\"")+"\"}";
    }
}
