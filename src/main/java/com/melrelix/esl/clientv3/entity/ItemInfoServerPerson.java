/*
 * Holds one host string and renders it as "itemInfo-server":"..." after the getter strips line
 * breaks; calling getHosts or toString before setHosts throws NullPointerException.
 */
package com.melrelix.esl.clientv3.entity;

public class ItemInfoServerPerson {
    private String hosts;

    public String getHosts() {
        return hosts.replace("\r", "").replace("\n", "");
    }

    public void setHosts(String hosts) {
        this.hosts = hosts;
    }

    @Override
    public String toString() {
        return "\"itemInfo-server\":\""+getHosts()+"\"";
    }
}
