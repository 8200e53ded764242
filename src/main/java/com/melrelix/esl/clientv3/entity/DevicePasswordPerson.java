/*
 * Holds a device password and renders it as a bare "passwd" JSON member.
 */
package com.melrelix.esl.clientv3.entity;

public class DevicePasswordPerson {
    private String password;

    public String getPassword() {
        return password.replace("\r", "").replace("\n", "");
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public String toString() {
        // Backslashes are doubled before quotes are escaped so that the added escape characters
        // are not doubled again; a"b becomes "passwd":"a\"b".
        return "\"passwd\":\""+getPassword().replace("\\", "\\\\").replace("\"", "\\\"")+"\"";
    }
}
