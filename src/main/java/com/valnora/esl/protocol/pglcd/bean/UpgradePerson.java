/*
 * Holds an upgrade address and renders it as the "upgrade" JSON member; CR and LF are stripped,
 * and a null address throws.
 */
package com.valnora.esl.protocol.pglcd.bean;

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
        return "\"upgrade\":\"" + getAddress() + "\"";
    }

}
