/*
 * Plain enum of two protocol kinds, with no fields or methods.
 */
package com.valnora.esl.protocol.nanolink_encrypt.base;

public enum  ProtocolType {
    SMP_NANO_LINK,
    COMPANY_WITH_BLUETOOTH_GROUP
}
