/*
 * Holds Wi-Fi enterprise settings in eight string fields and renders them as a JSON key-value
 * fragment meant to sit inside a larger object. The two-argument constructor, the setters and the
 * Builder all pass their input through safe(), so values written through them are never null. The
 * fields are also public and can be assigned directly, so null can still reach them, which is why
 * the rendering step checks again. The Builder wraps a single instance and returns that same
 * instance from build().
 */
package com.valnora.esl.base.bean;

public class WifiConfigBean {

    /**
     * Every field defaults to an empty string, so a field that is never set renders as "" rather
     * than null.
     */
    public String ssid = "";            // WIFI名称
    public String anon_identity = "";   // 匿名身份
    public String identity = "";        // 用户名（identity）
    public String key_mgmt = "";        // 认证协议
    public String eap = "";             // EAP协议
    public String phase2 = "";          // 二阶段认证协议
    public String ca_cert = "";         // CA证书
    public String passwd = "";          // 密码

    public WifiConfigBean() {}

    // 带参数的构造器：仅 ssid, identity, passwd
    public WifiConfigBean(String ssid, String identity, String passwd) {
        this.ssid = safe(ssid);
        this.identity = safe(identity);
        this.passwd = safe(passwd);
    }

    /** 生成 JSON 字符串 */
    @Override
    public String toString() {
        // Builds a "key":{...} fragment without outer braces, e.g. "WIFI_Ent":{"ssid":"a",...}.
        // Each value goes through esc(), which applies safe() again because the public fields may
        // hold null, and escapes it as a JSON string. Key order
        // differs from field order: passwd comes before key_mgmt.
        return "\"WIFI_Ent\":{"
                + "\"ssid\":\"" + esc(ssid) + "\","
                + "\"anon_identity\":\"" + esc(anon_identity) + "\","
                + "\"identity\":\"" + esc(identity) + "\","
                + "\"passwd\":\"" + esc(passwd) + "\","
                + "\"key_mgmt\":\"" + esc(key_mgmt) + "\","
                + "\"eap\":\"" + esc(eap) + "\","
                + "\"phase2\":\"" + esc(phase2) + "\","
                + "\"ca_cert\":\"" + esc(ca_cert) + "\""
                + "}";
    }

    /** 避免 null */
    private String safe(String s) {
        // Maps null to an empty string and returns every other value unchanged.
        return s == null ? "" : s;
    }

    /** 转义为 JSON 字符串内容 */
    private String esc(String s) {
        String v = safe(s);
        // The input length is only the starting capacity; escapes make the output longer.
        StringBuilder sb = new StringBuilder(v.length());
        for (int i = 0; i < v.length(); i++) {
            char c = v.charAt(i);
            // Only a quote and a backslash get a backslash in front; every other character at or
            // above 0x20, non-ASCII included, is copied as is.
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    // -----------------------------
    // Setter （安全写法）
    // -----------------------------

    public void setSsid(String ssid) {
        // Each setter replaces null with an empty string before storing the value.
        this.ssid = safe(ssid);
    }

    public void setAnon_identity(String anon_identity) {
        this.anon_identity = safe(anon_identity);
    }

    public void setIdentity(String identity) {
        this.identity = safe(identity);
    }

    public void setKey_mgmt(String key_mgmt) {
        this.key_mgmt = safe(key_mgmt);
    }

    public void setEap(String eap) {
        this.eap = safe(eap);
    }

    public void setPhase2(String phase2) {
        this.phase2 = safe(phase2);
    }

    public void setCa_cert(String ca_cert) {
        this.ca_cert = safe(ca_cert);
    }

    public void setPasswd(String passwd) {
        this.passwd = safe(passwd);
    }

    // -----------------------------
    // Builder 模式（使用方便、清晰）
    // -----------------------------

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * One bean per Builder. Every call changes this bean, and build() hands out the same
         * object, so calling build() twice returns one instance and later Builder calls also
         * change a bean that was already built.
         */
        private final WifiConfigBean bean = new WifiConfigBean();

        public Builder ssid(String ssid) {
            bean.setSsid(ssid);
            return this;
        }

        public Builder anonIdentity(String anonIdentity) {
            bean.setAnon_identity(anonIdentity);
            return this;
        }

        public Builder identity(String identity) {
            bean.setIdentity(identity);
            return this;
        }

        public Builder keyMgmt(String keyMgmt) {
            bean.setKey_mgmt(keyMgmt);
            return this;
        }

        public Builder eap(String eap) {
            bean.setEap(eap);
            return this;
        }

        public Builder phase2(String phase2) {
            bean.setPhase2(phase2);
            return this;
        }

        public Builder caCert(String caCert) {
            bean.setCa_cert(caCert);
            return this;
        }

        public Builder passwd(String passwd) {
            bean.setPasswd(passwd);
            return this;
        }

        public WifiConfigBean build() {
            return bean;
        }
    }

    // -----------------------------
    // Getter
    // -----------------------------

    public String getSsid() {
        return ssid;
    }

    public String getAnon_identity() {
        return anon_identity;
    }

    public String getIdentity() {
        return identity;
    }

    public String getKey_mgmt() {
        return key_mgmt;
    }

    public String getEap() {
        return eap;
    }

    public String getPhase2() {
        return phase2;
    }

    public String getCa_cert() {
        return ca_cert;
    }

    public String getPasswd() {
        return passwd;
    }
}
