/*
 * Connection and activity states, reported per device MAC to state listeners.
 */
package com.valnora.esl.base.interfaces;

public enum ConnectionState {
    AUTHENTICATION,
    CONNECTING,
    CONNECT_COMPLETE,
    FAILED,
    AUTHENTICATION_FAILED,
    DISCONNECTED,
    EXECUTE_COMMAND,
    QUERY_COMMAND;
}
