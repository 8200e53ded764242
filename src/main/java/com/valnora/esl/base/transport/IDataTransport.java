/*
 * Raw byte channel: sends messages with a success flag, reports connection status and manages a
 * data listener.
 */
package com.valnora.esl.base.transport;

public interface IDataTransport {
    void setDataListener(DataListener listener);
    boolean sendData(byte[] rawMessage);
    void removeDataListener();
    boolean isConnected();

    interface DataListener {
    }
}
