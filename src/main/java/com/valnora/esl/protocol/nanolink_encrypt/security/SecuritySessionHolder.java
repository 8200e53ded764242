/*
 * Keeps a single session for the whole process. The field is volatile, so a session set on one
 * thread is visible to readers on other threads; it is null until set.
 */
package com.valnora.esl.protocol.nanolink_encrypt.security;

/**
 * 当前连接的安全会话（握手成功后保存）
 */
public class SecuritySessionHolder {

    private static volatile SecuritySessionManager globalSession;

    public static SecuritySessionManager getGlobalSession() {
        return globalSession;
    }

    public static void setGlobalSession(SecuritySessionManager session) {
        globalSession = session;
    }
}
