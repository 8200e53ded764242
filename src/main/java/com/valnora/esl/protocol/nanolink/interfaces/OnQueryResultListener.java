package com.valnora.esl.protocol.nanolink.interfaces;

/**
 * 查询结果监听器
 */
public interface OnQueryResultListener<T> {
    /**
     * 查询完成回调
     * @param success 是否查询成功
     * @param result 查询结果
     */
    void onQueryResult(boolean success, T result);
}
