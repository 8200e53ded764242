/*
 * Holds one host string and renders it as "mqtt-server":"..." after the getter strips line breaks;
 * calling getHosts or toString before setHosts throws NullPointerException.
 */
package com.melrelix.esl.clientv3.entity;

/**
 * MQTT-server中对各种属性的设置
 */

public class MqttServerPerson {
    private String hosts;

    public String getHosts() {
        return hosts.replace("\r", "").replace("\n", "");
    }

    public void setHosts(String hosts) {
        this.hosts = hosts;
    }

    @Override
    public String toString() {
        return "\"mqtt-server\":\""+getHosts()+"\"";
    }
}
