/*
 * An IOException for failed response codes that also keeps its message in its own field, returned
 * by getDetailMessage.
 */
package com.melrelix.esl.network.entity;

import java.io.IOException;

/**
 * Description for 处理返回code 异常的情况
 */
public class CusHttpException extends IOException {

    private String detailMessage;

    public String getDetailMessage() {
        return detailMessage;
    }

    public CusHttpException(String detailMessage) {
        super(detailMessage);
        this.detailMessage = detailMessage;
    }
}
