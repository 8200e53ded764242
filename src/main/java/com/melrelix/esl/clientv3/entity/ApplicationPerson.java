/*
 * Keeps an application ID and secret and writes them as a nested "Application" JSON member;
 * toString reads through the getters, which strip carriage returns and line feeds.
 */
package com.melrelix.esl.clientv3.entity;

/**
 * Application中对各种属性的设置
 */

public class ApplicationPerson {
    private String AppID;
    private String AppSecret;

    public String getAppID() {
        // Throws NullPointerException if setAppID was never called, because replace runs on the
        // stored field; getAppSecret behaves the same way.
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
        return "\"Application\":{\"AppID\":\""+getAppID()+"\", \"AppSecret\":\""+getAppSecret()+"\"}";
    }
}
