/*
 * Holds a device password and renders it as the single JSON member "passwd", with CR and LF
 * removed and backslashes and quotes escaped.
 */
package com.valnora.esl.protocol.pglcd.bean;

/**
 * Device Password Person Bean
 * Format: "passwd":"xxx"
 */
public class DevicePasswordPerson {

    private String password;

    public String getPassword() {
        // Throws if no password was set, which also makes toString fail.
        return password.replace("\r", "").replace("\n", "");
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public String toString() {
        return "\"passwd\":\"" + escape(getPassword()) + "\"";
    }

    private static String escape(String value) {
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
