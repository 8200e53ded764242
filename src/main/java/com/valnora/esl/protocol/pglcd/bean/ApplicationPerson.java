/*
 * Carries an app ID and secret and renders them as a nested "Application" JSON member meant to be
 * embedded in a larger message.
 */
package com.valnora.esl.protocol.pglcd.bean;

public class ApplicationPerson {

    private String AppID;

    private String AppSecret;

    public String getAppID() {
        // Strips CR and LF so the value stays on one line; a null field throws here and in
        // toString.
        return AppID.replace("\r", "").replace("\n", "");
    }

    public String getAppSecret() {
        return AppSecret.replace("\r", "").replace("\n", "");
    }

    public void setAppID(String appID) {
        AppID = appID;
    }

    public void setAppSecret(String appSecret) {
        AppSecret = appSecret;
    }

    @Override
    public String toString() {
        return "\"Application\":{\"AppID\":\""+escape(getAppID())+"\", \"AppSecret\":\""+escape(getAppSecret())+"\"}";
    }

    private static String escape(String value) {
        // Backslashes are doubled before quotes are escaped, so the backslash added for a quote is
        // not doubled again: a"b becomes a\"b.
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
