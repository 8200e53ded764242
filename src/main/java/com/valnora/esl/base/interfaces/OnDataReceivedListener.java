package com.valnora.esl.base.interfaces;

/**
 * Interface for receiving raw data.
 */
public interface OnDataReceivedListener {
    /**
     * The bytes are passed as received, with no decoding here.
     */
    void onDataReceived(byte[] data);
}
