package com.valnora.esl.protocol.nanolink_encrypt.protocol;

/**
 * CBOR 编码相关常量
 * <p>
 * 包含 CBOR 主类型、标签、特殊值等常量定义。
 * </p>
 */
public final class CborConstants {

    /**
     * Values are ints in 0..255 so they can go straight to OutputStream.write. Most are whole
     * initial bytes, a major type OR'd with its low 5 bits: 0xC1 is 0xC0|1 for tag 1, 0xD0 is
     * 0xC0|16 and 0xD1 is 0xC0|17. CBOR_TAG_URI is different. It is the bare tag number 32 that
     * follows 0xD8, so it must never be OR'd with a major type. CBOR_TYPE_MAP and CBOR_MAP_EMPTY
     * are both 0xA0. CBOR_TYPE_SIMPLE equals CBOR_MAJOR_TYPE_MASK, so the name tells them apart,
     * not the value.
     */
    private CborConstants() {
        // 工具类不允许实例化
    }

    // ==================== CBOR 主类型（高 3 位）====================

    /** CBOR 主类型掩码 */
    public static final int CBOR_MAJOR_TYPE_MASK = 0xE0;

    /** 无符号整数 */
    public static final int CBOR_TYPE_UNSIGNED = 0x00;
    /** 负整数 */
    public static final int CBOR_TYPE_NEGATIVE = 0x20;
    /** 字节串 */
    public static final int CBOR_TYPE_BYTES = 0x40;
    /** 文本字符串 */
    public static final int CBOR_TYPE_TEXT = 0x60;
    /** 数组 */
    public static final int CBOR_TYPE_ARRAY = 0x80;
    /** Map 类型基值 */
    public static final int CBOR_TYPE_MAP = 0xA0;
    /** Tag 类型基值 */
    public static final int CBOR_TYPE_TAG = 0xC0;
    /** Simple 类型基值 */
    public static final int CBOR_TYPE_SIMPLE = 0xE0;

    // ==================== 简单值常量 ====================

    /** CBOR false */
    public static final int CBOR_FALSE = 0xF4;
    /** CBOR true */
    public static final int CBOR_TRUE = 0xF5;
    /** CBOR null */
    public static final int CBOR_NULL = 0xF6;
    /** CBOR break 标志（用于结束不定长度集合） */
    public static final int CBOR_BREAK = 0xFF;

    // ==================== 长度与附加信息 ====================

    /** CBOR 附加信息的低 5 位掩码 */
    public static final int CBOR_ADDITIONAL_INFO_MASK = 0x1F;

    /** 单字节无符号整数后续字节标识 */
    public static final int CBOR_UINT8_FOLLOWS = 0x18;
    /** 双字节无符号整数后续字节标识 */
    public static final int CBOR_UINT16_FOLLOWS = 0x19;
    /** 四字节无符号整数后续字节标识 */
    public static final int CBOR_UINT32_FOLLOWS = 0x1A;
    /** 八字节无符号整数后续字节标识 */
    public static final int CBOR_UINT64_FOLLOWS = 0x1B;

    // ==================== Tag 标签 ====================

    /** Tag 1 - 日期时间（epoch 秒） */
    public static final int CBOR_TAG_DATETIME = 0xC1;
    /** Tag 32 - URL 字符串 */
    public static final int CBOR_TAG_URI = 0x20;
    /** Tag 16 - COSE Encrypt0 */
    public static final int CBOR_TAG_COSE_ENCRYPT0 = 0xD0;
    /** Tag 17 - COSE MAC0 */
    public static final int CBOR_TAG_COSE_MAC0 = 0xD1;
    /** 单字节标签后续（用于自定义标签 ≥24） */
    public static final int CBOR_TAG_1BYTE_FOLLOWS = 0xD8;

    /** Tag 2 - 正大整数（big-endian 字节串） */
    public static final int CBOR_TAG_BIGNUM = 0xC2;
    /** Tag 3 - 负大整数（big-endian 字节串，值 = -1 - n） */
    public static final int CBOR_TAG_NEG_BIGNUM = 0xC3;

// ==================== Map 类型编码 ====================

    /** 空 Map (0 pairs) */
    public static final int CBOR_MAP_EMPTY = 0xA0;
    /** Map + 1 个键值对 */
    public static final int CBOR_MAP_1_PAIR = 0xA1;
    /** Map + 2 个键值对 */
    public static final int CBOR_MAP_2_PAIRS = 0xA2;
    /** Map + 3 个键值对 */
    public static final int CBOR_MAP_3_PAIRS = 0xA3;
    /** Indefinite-length Map begin */
    public static final int CBOR_MAP_INDEFINITE = 0xBF;

// ==================== 数组类型编码 ====================

    /** 数组 3 个元素 */
    public static final int CBOR_ARRAY_3_ITEMS = 0x83;
    /** 数组 5 个元素 */
    public static final int CBOR_ARRAY_5_ITEMS = 0x85;

// ==================== 字符串/字节串长度编码 ====================

    /** text string 单字节长度后续标识 (0x78, len ≤255) */
    public static final int CBOR_TEXT_1BYTE_LEN = 0x78;
    /** text string 双字节长度后续标识 (0x79, len ≤65535) */
    public static final int CBOR_TEXT_2BYTE_LEN = 0x79;
    /** text string 三字节固定长度标识 (0x63) */
    public static final int CBOR_TEXT_3_BYTES = 0x63;
    /** text string 四字节固定长度标识 (0x64) */
    public static final int CBOR_TEXT_4_BYTES = 0x64;

    /** byte string 单字节长度后续标识 (0x58, len ≤255) */
    public static final int CBOR_BYTES_1BYTE_LEN = 0x58;
    /** byte string 双字节长度后续标识 (0x59, len ≤65535) */
    public static final int CBOR_BYTES_2BYTE_LEN = 0x59;

// ==================== 字节掩码 ====================

    /** 单字节掩码 */
    public static final int CBOR_BYTE_MASK = 0xFF;
    /** 小整数最大值（CBOR 中 0-23 为单字节编码） */
    public static final int CBOR_SMALL_INT_MAX = 23;

    // ==================== 帧字段名称 ====================

    /** 帧头字段名 */
    public static final String FIELD_HDR = "hdr";
    /** 帧体（单个 payload）字段名 */
    public static final String FIELD_PLD = "pld";
    /** 帧体（多个 payload 列表）字段名 */
    public static final String FIELD_PLDS = "plds";
}
