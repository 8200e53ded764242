/*
 * Holds an address and renders it as "upgrade":"..." after the getter strips line breaks; calling
 * getAddress or toString before setAddress throws NullPointerException.
 */
package com.melrelix.esl.clientv3.entity;

/**
 * upgrade中对各种属性的设置
 */
public class UpgradePerson {
    private String address;

    public String getAddress() {
        return address.replace("\r", "").replace("\n", "");
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public String toString() {
        return "\"upgrade\":\""+getAddress()+"\"";
    }
}
