/*
 * Holds one protocol string and renders it as a bare JSON member, so TCP becomes "Protocol":"TCP",
 * with the value inserted as is.
 */
package com.melrelix.esl.clientv3.entity;

/**
 * Application 中 Protocol 的设置
 */

public class AppProtocolPerson {
    private String Protocol;

    public String getProtocol() {
        return Protocol;
    }

    public void setProtocol(String protocol) {
        Protocol = protocol;
    }

    @Override
    public String toString() {
        return "\"Protocol\":\""+getProtocol()+"\"";
    }
}
