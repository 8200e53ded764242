/*
 * Carries an error code, a message and an optional cause for reporting a failure.
 */
package com.melrelix.esl.network.entity;

public class ErrorEntity {
    private int errorCode;
    private String errorMsg;
    private Throwable e;


    public ErrorEntity(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    /**
     * Without a code argument, errorCode stays 0. Constructors without a Throwable leave e null,
     * so 0 and null mean that none was given.
     */
    public ErrorEntity(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public ErrorEntity(int errorCode, String errorMsg, Throwable e) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.e = e;
    }

    public ErrorEntity(String errorMsg, Throwable e) {
        this.errorMsg = errorMsg;
        this.e = e;
    }

    /**
     * Null unless a cause was passed to a constructor or to setE.
     */
    public Throwable getE() {
        return e;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setE(Throwable e) {
        this.e = e;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
