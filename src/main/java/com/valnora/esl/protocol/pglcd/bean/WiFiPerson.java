/*
 * Holds Wi-Fi credentials and renders them as a nested "WIFI" JSON member with ssid and passwd.
 */
package com.valnora.esl.protocol.pglcd.bean;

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
        // Both getters run before escaping, so CR and LF are removed first, and a null ssid or
        // passwd throws.
        return "\"WIFI\":{\"ssid\":\"" + escape(getSsid()) + "\",\"passwd\":\"" + escape(getPasswd()) + "\"}";
    }

    private static String escape(String value) {
        // Backslashes are doubled before quotes get their backslash, so that added backslash is
        // not doubled again.
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
