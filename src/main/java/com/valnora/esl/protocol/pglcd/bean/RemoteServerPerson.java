/*
 * Holds the remote server address and renders it as the "Remote-server" JSON member; CR and LF are
 * stripped, but quotes and backslashes are not escaped.
 */
package com.valnora.esl.protocol.pglcd.bean;

public class RemoteServerPerson {

    private String hosts;

    public String getHosts() {
        return hosts.replace("\r", "").replace("\n", "");
    }

    public void setHosts(String hosts) {
        this.hosts = hosts;
    }

    @Override
    public String toString() {
        return "\"Remote-server\":\"" + getHosts() + "\"";
    }

}
