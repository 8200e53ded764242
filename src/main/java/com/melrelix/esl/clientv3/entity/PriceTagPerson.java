/*
 * Plain data holder for a price tag's name, protocol, Wi-Fi ssid and password, host, port, volume,
 * brightness and client id. Each getter returns the stored value unchanged, without the line-break
 * stripping used by the single-setting holders. Only the name takes part in toString.
 */
package com.melrelix.esl.clientv3.entity;

/**
 * PriceTagPerson 中对此属性的设置
 */

public class PriceTagPerson {
    private String name;
    private String Protocol;
    private String ssid;
    private String passwd;
    private String host;
    private int volume;
    private int brightness;
    private int port;
    private String clientid;

    public int getBrightness() {
        return brightness;
    }

    public String getClientid() {
        return clientid;
    }

    public String getHost() {
        return host;
    }

    public String getName() {
        return name;
    }

    public String getPasswd() {
        return passwd;
    }

    public int getPort() {
        return port;
    }

    public String getProtocol() {
        return Protocol;
    }

    public String getSsid() {
        return ssid;
    }

    public int getVolume() {
        return volume;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public void setClientid(String clientid) {
        this.clientid = clientid;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setProtocol(String protocol) {
        Protocol = protocol;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    @Override
    public String toString() {
        // A missing name does not throw here, because concatenation prints null and gives
        // "PriceTagPerson":{"name":"null"}; a name of Tag1 gives "PriceTagPerson":{"name":"Tag1"}.
        String str = "\"PriceTagPerson\":{\"name\":\"" + name + "\"}";
        return str;
    }
}
