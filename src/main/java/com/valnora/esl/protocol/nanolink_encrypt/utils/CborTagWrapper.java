package com.valnora.esl.protocol.nanolink_encrypt.utils;

/**
 * CBOR Tag 包装类
 * 用于标记需要使用 Tag 编码的数据
 */
public class CborTagWrapper {
    /**
     * This pairs a tag number with its value. Both fields are final, so a wrapper cannot change
     * after it is built.
     */
    public final int tag;
    public final Object value;
    
    public CborTagWrapper(int tag, Object value) {
        this.tag = tag;
        this.value = value;
    }
}
