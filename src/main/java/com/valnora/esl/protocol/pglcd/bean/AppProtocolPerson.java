/*
 * Holds the protocol setting and renders it as a bare JSON member such as "Protocol":"x", with the
 * value inserted unescaped.
 */
package com.valnora.esl.protocol.pglcd.bean;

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
        return "\"Protocol\":\"" + getProtocol() + "\"";
    }
}
