package com.valnora.esl.protocol.nanolink_encrypt.interfaces;

/**
 * 查询结果回调接口
 * <p>
 * 用于处理各种带返回值的异步操作结果。
 * </p>
 *
 * @param <T> 查询结果类型
 */
public interface OnQueryResultListener<T> {
    /**
     * 查询完成回调
     *
     * @param success true=查询成功，false=查询失败
     * @param result  查询结果数据
     */
    void onQueryResult(boolean success, T result);
}
