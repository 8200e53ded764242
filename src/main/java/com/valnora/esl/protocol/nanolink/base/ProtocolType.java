package com.valnora.esl.protocol.nanolink.base;

/**
 * 协议类型
 * nanolink/公司自有协议
 */
public enum ProtocolType {
    // nanolink 协议
    SMP_NANO_LINK,
    // 公司自有协议
    COMPANY_WITH_BLUETOOTH_GROUP
}
