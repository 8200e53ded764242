/*
 * ConnTagManager hands this to TagDataWriter only while a tag is executing a command.
 */
package com.valnora.esl.valtatia_v3.interfaces;

/**
 * 大数据分包写入的进度与结果
 */
public interface OnWriteLargeDataListener {
    void onWriteSuccess(String macAddress);

    void onWriteFailed(int reason, String macAddress);

    void onWriteUpdate(int index, int total);
}
