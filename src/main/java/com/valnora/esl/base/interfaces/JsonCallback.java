/*
 * Receives a JSON result; progress updates are optional and ignored by default.
 */
package com.valnora.esl.base.interfaces;

public interface JsonCallback {
    void onComplete(String json);
    default void onProgress(int count, int total, int percentage) {}
}
