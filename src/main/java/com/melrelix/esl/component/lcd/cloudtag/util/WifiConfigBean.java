/*
 * Holds network and server settings as plain public string fields with matching getters and
 * setters. Nothing here validates or combines the values.
 */
package com.melrelix.esl.component.lcd.cloudtag.util;

public class WifiConfigBean {

    /**
     * Every field starts as an empty string, so getters return non-null until a caller sets null.
     * The fields are public, so they can also be written without the setters.
     */
    public String ssid = "";
    public String passwd = "";
    public String anon_identity = "";
    public String identity = "";
    public String eap = "";
    public String phase2 = "";
    public String key_mgmt = "";
    public String ca_cert = "";
    public String url = "";
    public String userId = "";
    public String merchantCode = "";
    public String deviceType = "";

    public String getAnon_identity() {
        return anon_identity;
    }

    public String getCa_cert() {
        return ca_cert;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getEap() {
        return eap;
    }

    public String getIdentity() {
        return identity;
    }

    public String getKey_mgmt() {
        return key_mgmt;
    }

    public String getMerchantCode() {
        return merchantCode;
    }

    public String getPasswd() {
        return passwd;
    }

    public String getPhase2() {
        return phase2;
    }

    public String getSsid() {
        return ssid;
    }

    public String getUrl() {
        return url;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Each setter assigns its argument as is, null included, with no trimming or checks.
     */
    public void setAnon_identity(String anon_identity) {
        this.anon_identity = anon_identity;
    }

    public void setCa_cert(String ca_cert) {
        this.ca_cert = ca_cert;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setEap(String eap) {
        this.eap = eap;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setKey_mgmt(String key_mgmt) {
        this.key_mgmt = key_mgmt;
    }

    public void setMerchantCode(String merchantCode) {
        this.merchantCode = merchantCode;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public void setPhase2(String phase2) {
        this.phase2 = phase2;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
