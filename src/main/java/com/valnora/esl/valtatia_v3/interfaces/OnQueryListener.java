/*
 * Receives the raw notification bytes that ended a query command.
 */
package com.valnora.esl.valtatia_v3.interfaces;

/**
 * 查询命令的应答
 */
public interface OnQueryListener {
    void onQueryResult(String macAddress, byte[] response);
}
