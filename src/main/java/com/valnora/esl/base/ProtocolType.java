package com.valnora.esl.base;

/**
 * 协议类型枚举
 */
public enum ProtocolType {
    
    /**
     * 未知协议
     */
    UNKNOWN(0, "Unknown", ""),
    
    /**
     * Minew 协议
     */
    RD_LCD(1, "RDLCD", ""),

    /**
     * PM 协议
     */
    PG_LCD(2, "PGLCD", ""),

    /**
     * TXP_GGP 协议
     */
    TXP_GGP(3, "TXPGGP", ""),

    /**
     * NANOLINK 加密协议
     */
    NANOLINK_ENCRYPT(4, "NANOLINK_ENCRYPT", ""),

    /**
   * NANOLINK 协议
   */
  NANOLINK(5, "NANOLINK", "");

    private final int code;
    private final String protocolTypeName;
    private final String description;

    ProtocolType(int code, String protocolTypeName, String description) {
        this.code = code;
        this.protocolTypeName = protocolTypeName;
        this.description = description;
    }

    /**
     * 根据代码获取协议类型
     *
     * @param code 协议代码
     * @return 协议类型，未找到时返回 UNKNOWN
     */
    public static ProtocolType fromCode(int code) {
        // Codes are unique, so the first match is the only one. An unmatched code returns UNKNOWN,
        // never null.
        for (ProtocolType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return UNKNOWN;
    }

    /**
     * Compares against protocolTypeName ignoring case, not the constant name: "rdlcd" gives RD_LCD
     * but "RD_LCD" gives UNKNOWN. Null also gives UNKNOWN.
     */
    public static ProtocolType fromName(String name) {
        if (name == null) return UNKNOWN;
        for (ProtocolType type : values()) {
            if (type.protocolTypeName.equalsIgnoreCase(name)) {
                return type;
            }
        }
        return UNKNOWN;
    }

    /**
     * 获取协议代码
     * @return 协议代码
     */
    public int getCode() {
        return code;
    }

    /**
     * 获取协议描述
     * @return 协议描述
     */
    public String getDescription() {
        return description;
    }

    /**
     * 获取协议类型名称
     * @return 协议类型名称
     */
    public String getProtocolTypeName() {
        return protocolTypeName;
    }

    /**
     * 是否为已知协议
     * @return true 表示已知协议，false 表示未知
     */
    public boolean isKnown() {
        // UNKNOWN is also what fromCode and fromName return on no match, so false here covers
        // unrecognised input too.
        return this != UNKNOWN;
    }

    /**
     * 是否为 Minew 协议
     * @return true 表示是 Minew 协议，false 表示不是
     */
    public boolean isMinew() {
        return this == RD_LCD;
    }

    /**
     * 是否为 PM 协议
     * @return true 表示是 PM 协议，false 表示不是
     */
    public boolean isPM() {
        return this == PG_LCD;
    }

    @Override
    public String toString() {
        // Every description is empty, so this prints e.g. "RDLCD ()".
        return protocolTypeName + " (" + description + ")";
    }
}
