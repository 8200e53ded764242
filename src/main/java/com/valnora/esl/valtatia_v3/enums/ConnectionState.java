/*
 * ConnTagManager stores one of these values for each tag MAC address.
 */
package com.valnora.esl.valtatia_v3.enums;

/**
 * 标签连接状态
 */
public enum ConnectionState {
    Connecting,
    Connected,
    Connect_Complete,
    Disconnect,
    Connect_Exception,
    BRUSH_IMAGE,
    EXECUTE_COMMAND,
    QUERY_COMMAND
}
